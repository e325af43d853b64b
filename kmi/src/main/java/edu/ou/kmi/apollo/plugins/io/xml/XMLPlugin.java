package edu.ou.kmi.apollo.plugins.io.xml;

import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.core.IOPluginException;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.model.KAbstractInstance;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.apollo.model.facets.KFacetIsOwn;
import edu.ou.kmi.apollo.model.facets.KFacetValueType;
import edu.ou.kmi.apollo.model.types.KBoolean;
import edu.ou.kmi.apollo.model.types.KFloat;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.util.Logging;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 *  IO plugin that writes an ontology as XML and reads it back. The document is an
 *  <CODE>ontology</CODE> element holding its <CODE>documentation</CODE>, its direct
 *  <CODE>super-ontology</CODE> names, its <CODE>class</CODE> and <CODE>instance</CODE> elements
 *  (with their <CODE>super-class</CODE> names and <CODE>slot</CODE> elements, each slot with a
 *  <CODE>facet</CODE> element per own facet value and a <CODE>value</CODE> element per value) and
 *  its relations, functions, procedures, axioms and rules.
 */
public class XMLPlugin extends IOPlugin
{
    private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.plugins.io.xml.XMLPlugin");

    /** Elements of the functional frames: relations, functions, procedures, axioms and rules. */
    static final String[] FUNCTIONAL_ELEMENTS = {"relation", "function", "procedure", "axiom", "rule"};

    /** Sets the name and the type of the plugin. */
    public XMLPlugin()
    {
        super();
        name = "XML";
        iIOtype = BOTH;
    }

    //----------------------------------
    //-- Writing

    /**
     *  Writes the ontology to the output stream as XML.
     * 
     *  @param ontology - Ontology to write to the stream the plugin will output to.
     */
    public void writeOntology(KOntology ontology) throws IOException
    {
        Element root = new Element("ontology").setAttribute("name", ontology.getName());
        addDocumentation(root, ontology);
        for (Iterator i = ontology.getDirectSuperOntologies().getIterator(); i.hasNext();) {
            KOntology superOntology = (KOntology) i.next();
            // Every ontology descends from the default one, which is never written.
            if (!superOntology.isDefault())
                root.addContent(new Element("super-ontology").setAttribute("name", superOntology.getName()));
        }
        for (Iterator i = ontology.getClasses().getIterator(); i.hasNext();) {
            KClass c = (KClass) i.next();
            Element element = frameElement("class", c);
            for (Iterator j = c.getDirectSuperClasses().getIterator(); j.hasNext();)
                element.addContent(new Element("super-class").setAttribute("name", addPrefix(((KClass) j.next()).getName())));
            addSlots(element, c);
            root.addContent(element);
        }
        for (Iterator i = ontology.getInstances().getIterator(); i.hasNext();) {
            KInstance instance = (KInstance) i.next();
            Element element = frameElement("instance", instance);
            element.setAttribute("class", addPrefix(instance.getInstanceOf().getName()));
            addSlots(element, instance);
            root.addContent(element);
        }
        if (bExportFunctional) {
            KObjectMap[] frames = functionalFrames(ontology);
            for (int k = 0; k < frames.length; k++)
                for (Iterator i = frames[k].getIterator(); i.hasNext();)
                    root.addContent(frameElement(FUNCTIONAL_ELEMENTS[k], (KFrame) i.next()));
        }
        // Indented by the plugin's default indentation, one element a line.
        char[] indent = new char[iDefaultIndent];
        Arrays.fill(indent, ' ');
        new XMLOutputter(new String(indent), true).output(new Document(root), out);
    }

    /** Gives the ontology's maps of functional frames in the order of FUNCTIONAL_ELEMENTS. */
    private static KObjectMap[] functionalFrames(KOntology ontology)
    {
        return new KObjectMap[] {ontology.getRelations(), ontology.getFunctions(),
                ontology.getProcedures(), ontology.getAxioms(), ontology.getRules()};
    }

    /** Creates the element of a frame with its name and documentation. */
    private Element frameElement(String elementName, KFrame frame)
    {
        String frameName = (frame instanceof KInstance) ? instanceName((KInstance) frame) : addPrefix(frame.getName());
        Element element = new Element(elementName).setAttribute("name", frameName);
        addDocumentation(element, frame);
        return element;
    }

    /** Gives the name under which an instance is written, combined with its class name if set so. */
    private String instanceName(KInstance instance)
    {
        String instanceName = instance.getName();
        if (bCombineName)
            instanceName = instance.getInstanceOf().getName() + strInstanceSeparator + instanceName;
        return addPrefix(instanceName);
    }

    private void addDocumentation(Element element, KFrame frame)
    {
        if (frame.getDocumentation() != null)
            element.addContent(new Element("documentation").setText(convertString(frame.getDocumentation(), true)));
    }

    /**
     *  Adds the slots of a class or instance: its own slots, and the inherited ones that have
     *  an own facet value. A slot lists each facet with an own value, except the value type (an
     *  attribute of the slot) and the facets the model keeps itself (read-only ones).
     */
    private void addSlots(Element element, KFrame frame)
    {
        for (Iterator i = frame.getSlots().getIterator(); i.hasNext();) {
            KSlot slot = (KSlot) i.next();
            Element slotElement = new Element("slot").setAttribute("name", addPrefix(slot.getName()));
            if (slot.getValueType() != null)
                slotElement.setAttribute("type", slot.getValueType().getName());
            if (slot.isInherited())
                slotElement.setAttribute("inherited", "true");
            for (Iterator j = slot.getFacets().getIterator(); j.hasNext();) {
                KFacet facet = (KFacet) j.next();
                KObjectList value = facet.getDefinedValue();
                if (value == null || facet.isReadOnly() || facet.getName().equals(KFacetValueType.NAME))
                    continue;
                Element facetElement = new Element("facet").setAttribute("name", facet.getName());
                for (Iterator k = value.getIterator(); k.hasNext();)
                    facetElement.addContent(valueElement((KObject) k.next()));
                slotElement.addContent(facetElement);
            }
            if (!slot.isInherited() || slotElement.getChildren().size() > 0)
                element.addContent(slotElement);
        }
    }

    /** Creates the element of one value of a facet, with the name of its type. */
    private Element valueElement(KObject value)
    {
        Element element = new Element("value");
        if (value instanceof KInstance) {
            KInstance instance = (KInstance) value;
            element.setAttribute("type", "instance").setAttribute("class", addPrefix(instance.getInstanceOf().getName()));
            return element.setText(instanceName(instance));
        }
        if (value instanceof KClass)
            return element.setAttribute("type", "class").setText(addPrefix(value.getName()));
        String typeName = (value instanceof KAbstractInstance) ? ((KAbstractInstance) value).getInstanceOf().getName() : "string";
        KObjectList single = new KObjectList();
        single.add(value);
        return element.setAttribute("type", typeName).setText(convertString(convertValue(typeName, single), true));
    }

    //----------------------------------
    //-- Reading

    /**
     *  Reads an ontology written by writeOntology from the input stream. Its super-ontologies are
     *  checked out from the repository.
     * 
     *  @return the KOntology read.
     *  @throws IOPluginException with the message of the parser error.
     */
    public KOntology readOntology(RepositoryClient repository) throws Exception
    {
        Element root;
        try {
            SAXBuilder builder = new SAXBuilder();
            // No external entities, so the parser reads nothing but the stream.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            root = builder.build(in).getRootElement();
        } catch (JDOMException ex) {
            throw error(FATAL_PARSER_ERROR, ex.getMessage());
        }
        if (!root.getName().equals("ontology"))
            throw error(PARSER_ERROR, root.getName());

        KOntology ontology = new KOntology(name(root), repository);
        try {
            readOntology(root, ontology, repository);
        } catch (IOPluginException ex) {
            // Unlink what was built, so a failed read leaves the other ontologies as they were.
            for (Iterator i = ontology.getClasses().getList().getIterator(); i.hasNext();)
                ((KClass) i.next()).disconnect();
            ontology.disconnect();
            throw ex;
        }
        return ontology;
    }

    /**
     *  Builds the ontology from its element. Classes and their own slots come first, then their
     *  super-classes (which give the inherited slots), the :IS-OWN facets (which decide the slots
     *  the instances get), the instances, and last all the facet values, which may name any of them.
     */
    private void readOntology(Element root, KOntology ontology, RepositoryClient repository) throws IOPluginException
    {
        readDocumentation(root, ontology);
        for (Iterator i = root.getChildren("super-ontology").iterator(); i.hasNext();) {
            String ontologyName = name((Element) i.next());
            KOntology superOntology = null;
            try {
                if (repository != null)
                    superOntology = repository.checkout(ontologyName);
            } catch (RepositoryException ex) {
                logger.warning(ex.getMessage());
            }
            if (superOntology == null)
                throw error(ONTOLOGY_NOT_DEFINED, ontologyName);
            try {
                ontology.addSuperOntology(superOntology);
            } catch (Exception ex) {
                throw error(CANNOT_ADD_SUPERONTOLOGY, ontologyName);
            }
        }

        List classes = root.getChildren("class");
        for (Iterator i = classes.iterator(); i.hasNext();) {
            Element element = (Element) i.next();
            String className = frameName(element);
            if (ontology.findClass(className, false) != null)
                throw error(REDEFINITION, className);
            KClass c = ontology.createClass(className);
            readDocumentation(element, c);
            createOwnSlots(element, c);
        }
        for (Iterator i = classes.iterator(); i.hasNext();) {
            Element element = (Element) i.next();
            KClass c = ontology.findClass(frameName(element), false);
            for (Iterator j = element.getChildren("super-class").iterator(); j.hasNext();) {
                KClass superClass = findClass(ontology, frameName((Element) j.next()));
                try {
                    c.addDirectSuperClass(superClass);
                    superClass.addDirectSubClass(c);
                } catch (Exception ex) {
                    throw error(CANNOT_ADD_SUPERCLASS, superClass.getName());
                }
            }
        }
        for (Iterator i = classes.iterator(); i.hasNext();) {
            Element element = (Element) i.next();
            readFacets(element, ontology.findClass(frameName(element), false), KFacetIsOwn.NAME);
        }

        List instances = root.getChildren("instance");
        KObjectList created = new KObjectList();
        for (Iterator i = instances.iterator(); i.hasNext();) {
            Element element = (Element) i.next();
            String className = element.getAttributeValue("class");
            if (className == null)
                throw error(INSTANCE_TYPE_MISSING, null);
            KClass c = findClass(ontology, stripPrefix(className));
            String instanceName = instanceName(c.getName(), name(element));
            KInstance instance = null;
            if (ontology.findInstance(c.getName() + ":" + instanceName) == null)
                instance = ontology.createInstance(c, instanceName);
            if (instance == null)
                throw error(REDEFINITION, instanceName);
            readDocumentation(element, instance);
            createOwnSlots(element, instance);
            created.add(instance);
        }

        for (Iterator i = classes.iterator(); i.hasNext();) {
            Element element = (Element) i.next();
            readFacets(element, ontology.findClass(frameName(element), false), null);
        }
        for (int n = 0; n < instances.size(); n++)
            readFacets((Element) instances.get(n), (KFrame) created.get(n), null);

        KObjectMap[] frames = functionalFrames(ontology);
        for (int k = 0; k < frames.length; k++) {
            for (Iterator i = root.getChildren(FUNCTIONAL_ELEMENTS[k]).iterator(); i.hasNext();) {
                Element element = (Element) i.next();
                String frameName = frameName(element);
                if (frames[k].find(frameName) != null)
                    throw error(REDEFINITION, frameName);
                KFrame frame = null;
                switch (k) {
                    case 0: frame = ontology.createRelation(frameName); break;
                    case 1: frame = ontology.createFunction(frameName); break;
                    case 2: frame = ontology.createProcedure(frameName); break;
                    case 3: frame = ontology.createAxiom(frameName); break;
                    default: frame = ontology.createRule(frameName); break;
                }
                readDocumentation(element, frame);
            }
        }
    }

    /** Creates the own (not inherited) slots of a class or instance with their value types. */
    private void createOwnSlots(Element element, KFrame frame) throws IOPluginException
    {
        for (Iterator i = element.getChildren("slot").iterator(); i.hasNext();) {
            Element slotElement = (Element) i.next();
            if (slotElement.getAttributeValue("inherited") != null)
                continue;
            String slotName = frameName(slotElement);
            String typeName = slotElement.getAttributeValue("type");
            KSlot slot = frame.findSlot(slotName);
            // An instance's own slot takes the place of its copy of a class slot of that name.
            if (slot != null && !(slot.isInherited() && frame instanceof KInstance))
                throw error(REDEFINITION, slotName);
            if (typeName == null || KOntology.defaultOntology.findClass(typeName, false) == null)
                throw error(SLOT_TYPE_MISSING, slotName);
            frame.deleteSlot(slotName);
            frame.createSlot(slotName, typeName);
        }
    }

    /**
     *  Sets the own facet values of the slots of a class or instance.
     * 
     *  @param onlyFacet name of the one facet to set, or null for all of them
     */
    private void readFacets(Element element, KFrame frame, String onlyFacet) throws IOPluginException
    {
        for (Iterator i = element.getChildren("slot").iterator(); i.hasNext();) {
            Element slotElement = (Element) i.next();
            String slotName = frameName(slotElement);
            KSlot slot = frame.findSlot(slotName);
            if (slot == null)
                throw error(SLOT_NOT_DEFINED, slotName);
            for (Iterator j = slotElement.getChildren("facet").iterator(); j.hasNext();) {
                Element facetElement = (Element) j.next();
                String facetName = name(facetElement);
                if (onlyFacet != null && !onlyFacet.equals(facetName))
                    continue;
                if (slot.getFacet(facetName) == null)
                    throw error(UNKNOWN_OBJECT, facetName);
                KObjectList value = new KObjectList();
                for (Iterator k = facetElement.getChildren("value").iterator(); k.hasNext();)
                    value.add(readValue((Element) k.next(), frame.getOntology()));
                slot.setFacetValue(facetName, value);
            }
        }
    }

    /** Reads one value of a facet: a class, an instance, or a value of a primitive type. */
    private KObject readValue(Element element, KOntology ontology) throws IOPluginException
    {
        String typeName = element.getAttributeValue("type");
        String text = element.getText();
        if ("class".equals(typeName))
            return findClass(ontology, stripPrefix(text));
        if ("instance".equals(typeName)) {
            String className = stripPrefix(String.valueOf(element.getAttributeValue("class")));
            KInstance instance = ontology.findInstance(className + ":" + instanceName(className, text));
            if (instance == null)
                throw error(UNKNOWN_OBJECT, text);
            return instance;
        }
        text = convertString(text, false);
        try {
            if ("integer".equals(typeName))
                return new KInteger(text);
            if ("float".equals(typeName))
                return new KFloat(text);
            if ("boolean".equals(typeName))
                return new KBoolean(text);
        } catch (ValueParsingException ex) {
            throw error("boolean".equals(typeName) ? BOOLEAN_EXPECTED : NUMBER_EXPECTED, text);
        }
        return new KString(text);
    }

    /** Gives the instance name of a written name, without the class name it may be combined with. */
    private String instanceName(String className, String writtenName)
    {
        String instanceName = stripPrefix(writtenName);
        if (bCombineName && instanceName.startsWith(className + strInstanceSeparator))
            instanceName = instanceName.substring(className.length() + strInstanceSeparator.length());
        return instanceName;
    }

    private static KClass findClass(KOntology ontology, String className) throws IOPluginException
    {
        KClass c = ontology.findClass(className);
        if (c == null)
            throw error(CLASS_NOT_DEFINED, className);
        return c;
    }

    private void readDocumentation(Element element, KFrame frame)
    {
        String documentation = element.getChildText("documentation");
        if (documentation != null)
            frame.setDocumentation(convertString(documentation, false));
    }

    /** Gives the name attribute of an element. */
    private static String name(Element element) throws IOPluginException
    {
        String elementName = element.getAttributeValue("name");
        if (elementName == null || elementName.length() == 0)
            throw error(OBJECT_NAME_MISSING, element.getName());
        return elementName;
    }

    /** Gives the name of a frame's element, without the prefix. */
    private String frameName(Element element) throws IOPluginException
    {
        return stripPrefix(name(element));
    }

    private static IOPluginException error(int code, String text)
    {
        return new IOPluginException(errorString(code, text));
    }
}
