package com.velviria.jentities;

import java.io.IOException;

/**
* This class shows how one can implement one of the
* subclasses for XHTML. As you can see, the only thing we do here is name the
* XHTML entity lists, which are then passed to the parseEntitySource method. For a full
* description of the XHTML entities, see the
* <a href="http://www.w3.org/TR/xhtml-modularization/abstract_modules.html#s_entitiesmodule"
* target="_new">XHTML Modularization</a>.
*/
public class XHTMLEntities extends HTML4Entities {
    /**
    * Uses the setting specified to whether to get raw
    * data off the web or from resources included with this code.
    *
    * @param readFromWeb If true, then the documents will be read off the net.
    * If false, then the documents will be read as resources off the classpath.
    */
    public XHTMLEntities(boolean readFromWeb) throws IOException {
        // The parent constructor runs readSources, which calls the overridden name methods below,
        // so they must not rely on fields of this class.
        super(readFromWeb);
    }

    /**
    * Defaults to {@link #XHTMLEntities(boolean) XHTMLEntities(boolean)} with
    * argument false.
    */
    public XHTMLEntities() throws IOException {
        // As with the parent, reading from the classpath is the default.
        this(false);
    }

    /**
    * Simple convenience method to locate the local copy of the latin resource
    * at http://www.w3.org/TR/xhtml-modularization/DTD/xhtml-lat1.ent.
    *
    * @return A String representing the local resource name.
    */
    protected String getLatinResourceName() {
        // This override takes effect during the parent constructor, so the XHTML lists replace the
        // HTML4 ones before any parsing.
        return "resources/xhtml/xhtml-lat1.ent";
    }

    /**
    * Simple convenience method to locate the latin resource which can now be found
    * at http://www.w3.org/TR/xhtml-modularization/DTD/xhtml-lat1.ent.
    *
    * @return A String representing the URL reference to the specification.
    */
    protected String getLatinURLReference() {
        // Used only when readFromWeb is true; this location must serve the same ENTITY line
        // format.
        return "http://www.w3.org/TR/xhtml-modularization/DTD/xhtml-lat1.ent";
    }

    /**
    * Simple convenience method to locate the local copy of the special resource
    * at http://www.w3.org/TR/xhtml-modularization/DTD/xhtml-special.ent.
    *
    * @return A String representing the local resource name.
    */
    protected String getSpecialResourceName() {
        // Like the latin path, this resolves against this class's package on the classpath.
        return "resources/xhtml/xhtml-special.ent";
    }

    /**
    * Simple convenience method to locate the special resource which can now be found
    * at http://www.w3.org/TR/xhtml-modularization/DTD/xhtml-special.ent.
    *
    * @return A String representing the URL reference to the specification.
    */
    protected String getSpecialURLReference() {
        // The special list is read second, so on duplicate names it replaces latin entries.
        return "http://www.w3.org/TR/xhtml-modularization/DTD/xhtml-special.ent";
    }

    /**
    * Simple convenience method to locate the local copy of the symbol resource
    * at http://www.w3.org/TR/xhtml-modularization/DTD/xhtml-symbol.ent.
    *
    * @return A String representing the local resource name.
    */
    protected String getSymbolResourceName() {
        // The symbol list is read last, so on duplicate names or codes its values win.
        return "resources/xhtml/xhtml-symbol.ent";
    }

    /**
    * Simple convenience method to locate the symbol resource which can now be found
    * at http://www.w3.org/TR/xhtml-modularization/DTD/xhtml-symbol.ent.
    *
    * @return A String representing the URL reference to the specification.
    */
    protected String getSymbolURLReference() {
        // Used only in web mode; a network failure here aborts construction.
        return "http://www.w3.org/TR/xhtml-modularization/DTD/xhtml-symbol.ent";
    }

    /**
    * Test
    */
    public static void main(String[] args) {
        try {
            // This runs the same sample text as the HTML4 test, so the two outputs can be compared
            // directly.
            System.out.println((new XHTMLEntities()).parseText(
                    "This is&nbsp;just a &yen;en of a test&copy;"));
        } catch (Throwable thrown) {
            thrown.printStackTrace();
        }
    }
}
