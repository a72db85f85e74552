package com.velviria.jentities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Subclasses supply the three source locations; the constructor of a subclass must call
 * readSources to fill the tables.
 */
public abstract class WebEntities extends Entities {
    /**
    * This method must return the resource that contains the latin entity
    * information for whatever class is used (see the {@link HTML4Entities HTML4Entities}
    * class for an example.) The URL may point either to the web resource (for example
    * http://www.w3.org...) or to a resource on the classpath. It just needs to point
    * to a stream whose content can be parsed by
    * {@link Entities#parseEntitySource(String) parseEntitySource(String)}.
    *
    * @return the URL that points to the latin entties.
    */
    public abstract URL getLatinURL() throws MalformedURLException;

    /**
    * This method must return the resource that contains the 'special' entity
    * information for whatever class is used (see the {@link HTML4Entities HTML4Entities}
    * class for an example.) The URL may point either to the web resource (for example
    * http://www.w3.org...) or to a resource on the classpath. It just needs to point
    * to a stream whose content can be parsed by
    * {@link Entities#parseEntitySource(String) parseEntitySource(String)}.
    *
    * @return the URL that points to the 'special' entties.
    */
    public abstract URL getSpecialURL() throws MalformedURLException;

    /**
    * This method must return the resource that contains the 'symbol' entity
    * information for whatever class is used (see the {@link HTML4Entities HTML4Entities}
    * class for an example.) The URL may point either to the web resource (for example
    * http://www.w3.org...) or to a resource on the classpath. It just needs to point
    * to a stream whose content can be parsed by
    * {@link Entities#parseEntitySource(String) parseEntitySource(String)}.
    *
    * @return the URL that points to the 'symbol' entties.
    */
    public abstract URL getSymbolURL() throws MalformedURLException;

    /**
    * This reads the latin, special and symbol sources and sends each to
    * {@link Entities#parseEntitySource(String) parseEntitySource(String)}
    * to be parsed.
    */
    protected final void readSources() throws IOException {
        // The order matters only for duplicate names or codes, where a later list replaces values
        // from an earlier one.
        parseEntitySource(readSource(getLatinURL()));
        parseEntitySource(readSource(getSpecialURL()));
        parseEntitySource(readSource(getSymbolURL()));
    }

    /**
    * Used to simply read the whole content of the URL into a String.
    */
    private String readSource(URL url) throws IOException {
        // open a stream onto the contents of the URL. It is our stream to use now.
        InputStream inStream = url.openStream();

        // we'll read the stream into a buffer
        byte[] buffer = new byte[1024];

        // now we'll read the contents into this one
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        // read the data in
        int read;
        // A read may return fewer bytes than the buffer holds, so only the first 'read' bytes are
        // written each pass.
        try {
            while ((read = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, read);
            }
        } finally {
            // close the stream
            inStream.close();
        }

        // get the result
        outStream.flush();
        // The bytes are decoded with the platform default charset, which is enough for the ASCII
        // entity definitions this parser reads.
        return outStream.toString();
    }
}
