package com.velviria.jentities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
* This class shows how one can implement one of the
* subclasses. As you can see, the only thing we do here is find the actual
* entity lists and pass them to the parseEntitySource method.
*/
public class HTML4Entities extends WebEntities {
    // flag to show we're reading from the web
    private boolean fromWeb;

    /**
    * Uses the setting specified to whether to get raw
    * data off the web or from resources included with this code.
    *
    * @param readFromWeb If true, then the documents will be read off the net.
    * If false, then the documents will be read as resources off the classpath.
    */
    public HTML4Entities(boolean readFromWeb) throws IOException {
        // The flag must be set before readSources, because readSources calls the URL getters,
        // which read this field.
        this.fromWeb = readFromWeb;
        // Building the object fetches and parses all three lists, so an unreachable source fails
        // the constructor with IOException.
        readSources();
    }

    /**
    * Defaults to {@link #HTML4Entities(boolean) HTML4Entities(boolean)} with
    * argument false.
    */
    public HTML4Entities() throws IOException {
        // Reading from the classpath is the default, so no network access is needed unless it is
        // asked for.
        this(false);
    }

    /**
    * Returns the resource that contains the latin entity
    * information for HTML4.
    * @return the URL that points to the latin entties.
    */
    public final URL getLatinURL() throws MalformedURLException {
        // For a classpath read, getResource resolves the relative name against this class's
        // package, and it returns null when the resource is absent.
        return fromWeb ? new URL(getLatinURLReference()) : getClass().getResource(
                getLatinResourceName());
    }

    /**
    * Returns the resource that contains the special entity
    * information for HTML4.
    * @return the URL that points to the special entties.
    */
    public final URL getSpecialURL() throws MalformedURLException {
        return fromWeb ? new URL(getSpecialURLReference()) : getClass().getResource(
                getSpecialResourceName());
    }

    /**
    * Returns the resource that contains the symbol entity
    * information for HTML4.
    * @return the URL that points to the symbol entties.
    */
    public final URL getSymbolURL() throws MalformedURLException {
        return fromWeb ? new URL(getSymbolURLReference()) : getClass().getResource(
                getSymbolResourceName());
    }

    /**
    * Simple convenience method to locate the local copy of the latin resource
    * at http://www.w3.org/TR/1999/REC-html401-19991224/HTMLlat1.ent.
    *
    * @return A String representing the local resource name.
    */
    protected String getLatinResourceName() {
        // This relative path is looked up beside the runtime class, so it must be packaged under
        // that class's package directory.
        return "resources/html4/HTMLlat1.ent";
    }

    /**
    * Simple convenience method to locate the latin resource which can now be found
    * at http://www.w3.org/TR/1999/REC-html401-19991224/HTMLlat1.ent.
    *
    * @return A String representing the URL reference to the specification.
    */
    protected String getLatinURLReference() {
        return "http://www.w3.org/TR/1999/REC-html401-19991224/HTMLlat1.ent";
    }

    /**
    * Simple convenience method to locate the local copy of the special resource
    * at http://www.w3.org/TR/1999/REC-html401-19991224/HTMLspecial.ent.
    *
    * @return A String representing the local resource name.
    */
    protected String getSpecialResourceName() {
        return "resources/html4/HTMLspecial.ent";
    }

    /**
    * Simple convenience method to locate the special resource which can now be found
    * at http://www.w3.org/TR/1999/REC-html401-19991224/HTMLspecial.ent.
    *
    * @return A String representing the URL reference to the specification.
    */
    protected String getSpecialURLReference() {
        return "http://www.w3.org/TR/1999/REC-html401-19991224/HTMLspecial.ent";
    }

    /**
    * Simple convenience method to locate the local copy of the symbol resource
    * at http://www.w3.org/TR/1999/REC-html401-19991224/HTMLsymbol.ent.
    *
    * @return A String representing the local resource name.
    */
    protected String getSymbolResourceName() {
        return "resources/html4/HTMLsymbol.ent";
    }

    /**
    * Simple convenience method to locate the symbol resource which can now be found
    * at http://www.w3.org/TR/1999/REC-html401-19991224/HTMLsymbol.ent.
    *
    * @return A String representing the URL reference to the specification.
    */
    protected String getSymbolURLReference() {
        return "http://www.w3.org/TR/1999/REC-html401-19991224/HTMLsymbol.ent";
    }

    /**
    * Test
    */
    public static void main(String[] args) {
        try {
            // The three named entities depend on the latin list having loaded; any name not found
            // prints inside the UNKNOWN marker.
            System.out.println((new HTML4Entities()).parseText(
                    "This is&nbsp;just a &yen;en of a test&copy;"));
        } catch (Throwable thrown) {
            thrown.printStackTrace();
        }
    }
}
