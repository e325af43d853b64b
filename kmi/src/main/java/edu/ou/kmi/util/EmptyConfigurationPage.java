/*
 * A configuration page that holds only a name, and whose apply, default and show actions do
 * nothing.
 */
package edu.ou.kmi.util;

public class EmptyConfigurationPage extends ConfigurationPage {

    String name;

    public EmptyConfigurationPage(String pageName) {
        name = pageName;
    }

    public void applyDefaultSettings() {
    }

    public void applySettings() {
    }

    public String getPageName() {
        return name;
    }

    public void showSettings() {
    }

}
