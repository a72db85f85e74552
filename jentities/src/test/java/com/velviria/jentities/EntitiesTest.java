/*
 * Tests the HTML 4 and XHTML entity decoders: parseText on named, decimal, hex, unknown and
 * malformed entities, findEntity from a code back to a name, and the decoded sample that
 * HTML4Entities.main prints. A local HTTP server on port 80 answers from the bundled entity files,
 * so decoders built with true can be checked against the same results.
 */
package com.velviria.jentities;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class EntitiesTest {
    /**
     * SAMPLE holds three named entities that DECODED shows decoded: nbsp becomes U+00A0, yen
     * becomes U+00A5 and copy becomes U+00A9.
     */
    private static final String SAMPLE = "This is&nbsp;just a &yen;en of a test&copy;";
    private static final String DECODED = "This is\u00a0just a \u00a5en of a test\u00a9";

    @Test
    public void html4DecodesNamedNumericAndUnknownEntities() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main writes to System.out, so its output is captured as UTF-8 and the stream is restored
        // in finally.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            HTML4Entities.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals(DECODED, printed.toString("UTF-8").trim());

        Entities entities = new HTML4Entities();
        assertEquals("a @ b", entities.parseText("a &#64; b"));
        // A hex entity decodes like a decimal one; an empty number and a number past the character
        // range both come back as a marker naming the entity.
        assertEquals("@ ?UNKNOWN ENTITY \"#\"? ?UNKNOWN ENTITY \"#99999999999\"?",
                entities.parseText("&#x40; &#; &#99999999999;"));
        // An ampersand followed by a space stays as text, even with a semicolon later on the line.
        assertEquals("Tom & Jerry;\nfin", entities.parseText("Tom & Jerry;\nfin"));
        assertEquals("<&>\"", entities.parseText("&lt;&amp;&gt;&quot;"));
        assertEquals("\u03b1\u2192", entities.parseText("&alpha;&rarr;"));
        // The HTML 4 decoder has no apos entity, so the marker is returned; the XHTML decoder
        // below decodes it.
        assertEquals("x?UNKNOWN ENTITY \"apos\"?y", entities.parseText("x&apos;y"));
    }

    @Test
    public void xhtmlKnowsAposAndReadsEachSpecialLine() throws Exception {
        Entities entities = new XHTMLEntities();
        assertEquals(DECODED, entities.parseText(SAMPLE));
        assertEquals("<&>'\"\u0152\u2200", entities.parseText("&lt;&amp;&gt;&apos;&quot;&OElig;&forall;"));
    }

    @Test
    public void findEntityNamesACodeOrFallsBackToItsNumber() throws Exception {
        Entities entities = new HTML4Entities();
        assertEquals("copy", entities.findEntity(169));
        assertEquals("copy", entities.findEntity('\u00a9'));
        // The byte overload looks up the same code: 38 has the name amp, while 64 has none and
        // falls back to "#" and its decimal number.
        assertEquals("amp", entities.findEntity((byte)38));
        assertEquals("#64", entities.findEntity((byte)64));
        assertEquals("#1", entities.findEntity(1));
    }

    /** The W3C addresses reach this machine through the hosts file in stubs/. */
    @Test
    public void readFromWebFetchesTheNamedAddresses() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/TR/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The last path part is the file name and the path prefix picks the resource
                // directory; a resource not found is answered with 404 and no body.
                String name = path.substring(path.lastIndexOf('/') + 1);
                String dir = path.startsWith("/TR/1999/REC-html401-19991224/") ? "html4/"
                        : path.startsWith("/TR/xhtml-modularization/DTD/") ? "xhtml/" : "none/";
                InputStream in = Entities.class.getResourceAsStream("resources/" + dir + name);
                if (in == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            // Each decoder built with true must give the same results as one built without it.
            assertEquals(DECODED, new HTML4Entities(true).parseText(SAMPLE));
            assertEquals("'", new XHTMLEntities(true).parseText("&apos;"));
        } finally {
            server.stop(0);
        }
    }
}
