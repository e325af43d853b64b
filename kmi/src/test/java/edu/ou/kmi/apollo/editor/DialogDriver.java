package edu.ou.kmi.apollo.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts the editor once, as its main does, on an empty project, and works its modal dialogs from
 * the test thread as a user would.
 */
class DialogDriver {

	static Editor start() throws Exception {
		if (Editor.getInstance() == null) {
			Preferences.userNodeForPackage(Editor.class).putBoolean(Editor.NAME_SHOW_SPLASH, false);
			File project = File.createTempFile("empty", ".Apollo");
			FileWriter out = new FileWriter(project);
			out.write("<repository/>");
			out.close();
			Editor.main(new String[] { project.getPath() });
		}
		return Editor.getInstance();
	}

	/** Runs on the event thread and waits for it. */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Starts on the event thread what opens a modal dialog. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** @return the shown dialog of that title, waited for */
	static JDialog dialog(String title) throws Exception {
		for (int n = 0; n < 100; n++) {
			Window[] windows = Window.getWindows();
			for (int i = windows.length - 1; i >= 0; i--)
				if (windows[i] instanceof JDialog && windows[i].isShowing()
						&& title.equals(((JDialog) windows[i]).getTitle()))
					return (JDialog) windows[i];
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Types the text into the dialog's first text field. */
	static void type(JDialog d, String text) throws Exception {
		edt(() -> find(d, JTextField.class, null).setText(text));
	}

	/** Presses the button and waits until the dialog closes, unless it is to stay. */
	static void press(JDialog d, String button, boolean closes) throws Exception {
		later(() -> find(d, AbstractButton.class, button).doClick());
		for (int n = 0; n < 100 && closes && d.isShowing(); n++)
			Thread.sleep(50);
		edt(() -> {});
		if (closes && d.isShowing())
			throw new AssertionError(d.getTitle() + " stays open");
	}

	static void press(String title, String button) throws Exception {
		press(dialog(title), button, true);
	}
}
