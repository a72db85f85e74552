/*
 * Calls Layout's private search, validation, history and sending methods on a window of its own,
 * built through LayoutTest.startLayout. Local feed files and local servers take the place of the
 * web, the mail host and the SMS gateway. The feed helper writes RSS 1.0 files under target/ whose
 * URLs carry a query, and searchAll is given a cache of links already seen. The send tests check
 * what a local SMTP server receives or what the gateway prints.
 */
package com.branenia;

import static com.branenia.LayoutTest.call;
import static com.branenia.LayoutTest.click;
import static com.branenia.LayoutTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

/**
 * The search's work behind the licence check, through Layout's private methods.
 */
public class SearchTest {
	/**
	 * This class's own window, separate from the one LayoutTest builds.
	 */
	static Layout layout;

	@BeforeClass
	public static void startWindow() throws Exception {
		layout = LayoutTest.startLayout();
	}

	/** Writes an RSS 1.0 feed of items given as link, title, description. */
	static String feed(String name, String[] items) throws Exception {
		// The file URI plus a query is the URL that the search list is given.
		File file = new File("target/" + name + ".xml");
		FileWriter writer = new FileWriter(file);
		writer.write("<?xml version=\"1.0\"?>\n<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
				+ " xmlns=\"http://purl.org/rss/1.0/\">\n<channel><title>" + name + "</title><link>http://shop.example/</link>"
				+ "<description>search</description></channel>\n");
		// items is read in threes, link then title then description, so its length must be a
		// multiple of three.
		for(int i=0; i<items.length; i+=3){
			writer.write("<item><title>" + items[i+1] + "</title><link>" + items[i] + "</link><description>"
					+ items[i+2] + "</description></item>\n");
		}
		writer.write("</rdf:RDF>\n");
		writer.close();
		// For example, the name "bikes" gives the file URI of target/bikes.xml followed by
		// "?q=bikes".
		return file.getAbsoluteFile().toURI() + "?q=" + name;
	}

	@Test
	public void searchReadsNewItemsFromOneOrAllFeeds() throws Exception {
		// The title is written with "&amp;" so that the file stays valid XML; parsing turns it
		// back into "Bike & lock".
		String bikes = feed("bikes", new String[]{"http://shop.example/1", "Bike &amp; lock", "red",
				"http://shop.example/2", "Helmet", "blue"});
		String pumps = feed("pumps", new String[]{"http://shop.example/3", "Pump", "green"});
		JComboBox searchUrls = (JComboBox)field(layout, "searchUrlsCombo");
		searchUrls.removeAllItems();
		searchUrls.addItem(bikes);
		// An entry that is not a URL, placed between the two feeds.
		searchUrls.addItem("not a url");
		searchUrls.addItem(pumps);
		searchUrls.setSelectedItem(bikes);

		// one URL: titles of the items whose link is not cached yet
		Map cache = new HashMap();
		// Helmet's link is already cached, so of the two bikes items only the first counts as new.
		cache.put("http://shop.example/2", "Helmet");
		// With searchAllCheck off, collectUrls gives only the selected entry, bikes.
		List urls = (List)call(layout, "collectUrls", new Object[0]);
		assertEquals(1, urls.size());
		// results maps each new item's link to its title.
		Map results = (Map)call(layout, "searchAll", new Object[]{urls, cache});
		assertEquals(1, results.size());
		assertEquals("Bike & lock", results.get("http://shop.example/1"));

		// all URLs with full content: the invalid one is logged and skipped
		((JCheckBox)field(layout, "searchAllCheck")).setSelected(true);
		((JCheckBox)field(layout, "fullContentCheck")).setSelected(true);
		// With searchAllCheck on, every entry is tried; "not a url" is logged and dropped, leaving
		// bikes and pumps.
		urls = (List)call(layout, "collectUrls", new Object[0]);
		assertEquals(2, urls.size());
		assertTrue(Layout.console.getText().contains("ERROR: invalid URL not a url skipping..."));
		// An empty cache makes all three items new, and with fullContentCheck on each value is the
		// title, a newline and the description.
		results = (Map)call(layout, "searchAll", new Object[]{urls, new HashMap()});
		assertEquals(3, results.size());
		assertEquals("Bike & lock\nred", results.get("http://shop.example/1"));
		assertEquals("Pump\ngreen", results.get("http://shop.example/3"));
		((JCheckBox)field(layout, "searchAllCheck")).setSelected(false);
		((JCheckBox)field(layout, "fullContentCheck")).setSelected(false);
	}

	/** Asserts what validateInputs returns, and the error it logs when it refuses. */
	static void assertValidation(String error) throws Exception {
		// Clearing the console first means the contains check sees only this call's error.
		click(field(layout, "clearButton"));
		boolean valid = ((Boolean)call(layout, "validateInputs", new Object[0])).booleanValue();
		// validateInputs must return true exactly when no error is expected.
		assertEquals(error == null, valid);
		if(error != null){
			assertTrue(Layout.console.getText(), Layout.console.getText().contains(error));
		}
	}

	@Test
	public void validateInputsLogsEachError() throws Exception {
		JComboBox searchUrls = (JComboBox)field(layout, "searchUrlsCombo");
		searchUrls.removeAllItems();
		// With no URL to search, this error is reported even though nothing else is set.
		assertValidation("ERROR: 'URLs to be searched' is empty");
		searchUrls.addItem("http://shop.example/search?q=bike");

		((JCheckBox)field(layout, "sendSmsCheck")).setSelected(true);
		((JTextField)field(layout, "areaCodeField")).setText("555");
		((JTextField)field(layout, "prefixField")).setText("");
		((JTextField)field(layout, "lineNumberField")).setText("4567");
		// An empty prefix makes the three-part phone number invalid once SMS is chosen.
		assertValidation("ERROR: must enter a valid phone number with area code");
		((JTextField)field(layout, "prefixField")).setText("123");
		((JComboBox)field(layout, "carrierCombo")).setSelectedIndex(0);
		// Index 0 of the carrier list counts as no carrier chosen.
		assertValidation("ERROR: select SMS carrier");
		((JComboBox)field(layout, "carrierCombo")).setSelectedItem("Verizon");

		((JCheckBox)field(layout, "sendEmailCheck")).setSelected(true);
		((JTextField)field(layout, "emailField")).setText("");
		// Email checked with an empty address is refused.
		assertValidation("ERROR: must enter a valid email");
		((JTextField)field(layout, "emailField")).setText("buyer@example.org");
		assertValidation(null);
	}

	@Test
	public void historyIsSavedListedByANewWindowAndCleared() throws Exception {
		JComboBox searchUrls = (JComboBox)field(layout, "searchUrlsCombo");
		searchUrls.removeAllItems();
		searchUrls.addItem("http://shop.example/search?q=bike");
		searchUrls.addItem("http://shop.example/search?q=pump");
		// Stores the two URLs where a later window reads its history.
		call(layout, "saveHistory", new Object[0]);

		// A new window loads the saved history into its urlCombo.
		Layout second = LayoutTest.startLayout();
		JComboBox history = (JComboBox)field(second, "urlCombo");
		assertTrue(((javax.swing.DefaultComboBoxModel)history.getModel()).getIndexOf("http://shop.example/search?q=bike") >= 0);
		assertTrue(((javax.swing.DefaultComboBoxModel)history.getModel()).getIndexOf("http://shop.example/search?q=pump") >= 0);

		// Clearing from the second window empties its own list and the stored history, so a third
		// window starts with none.
		click(field(second, "clearHistoryItem"));
		assertEquals(0, history.getItemCount());
		assertEquals(0, ((JComboBox)field(LayoutTest.startLayout(), "urlCombo")).getItemCount());
	}

	/** The mail host's name reaches this machine through the hosts file in stubs/. */
	@Test
	public void sendEmailMailsEachLinkAndItsText() throws Exception {
		// the hosts file does not name this machine, so JavaMail is told the name to greet with
		System.setProperty("mail.smtp.localhost", "localhost");
		// Wiser is an SMTP server that keeps each message it receives; port 25 is the standard
		// SMTP port.
		Wiser wiser = new Wiser();
		wiser.setPort(25);
		wiser.start();
		try{
			((JTextField)field(layout, "emailField")).setText("buyer@example.org");
			Map results = new HashMap();
			results.put("http://shop.example/1", "Bike & lock");
			results.put("http://shop.example/3", "Pump");
			// Both results go out in one message to the address in emailField.
			call(layout, "sendEmail", new Object[]{results});
			assertEquals(1, wiser.getMessages().size());
			WiserMessage message = (WiserMessage)wiser.getMessages().get(0);
			assertEquals("buyer@example.org", message.getEnvelopeReceiver());
			String data = new String(message.getData(), "UTF-8");
			assertTrue(data, data.contains("Subject: New Items have been found"));
			// SMTP ends lines with CRLF, so the expected link, blank line and title are written
			// with \r\n.
			assertTrue(data, data.contains("http://shop.example/1\n\nBike & lock\n".replace("\n", "\r\n")));
			assertTrue(data, data.contains("http://shop.example/3\r\n\r\nPump"));
		}finally{
			wiser.stop();
		}
	}

	@Test
	public void sendSmsPostsNumberCarrierAndEncodedLinesToTheGateway() throws Exception {
		// Binding port 0 asks the system for a free port; that socket is closed again so the
		// gateway can bind the same port.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		// Starts an HTTP server in this JVM that prints each SMS it receives to System.out.
		stubs.SmsGateway.main(new String[]{Integer.toString(port)});
		// Sets the property that EncodedString reads for the value whose first long is this one,
		// so that sendSms posts to the local server.
		System.setProperty("encoded." + Long.toHexString(-5735370377487044292L), "http://127.0.0.1:" + port + "/");
		((JTextField)field(layout, "areaCodeField")).setText("555");
		((JTextField)field(layout, "prefixField")).setText("123");
		((JTextField)field(layout, "lineNumberField")).setText("4567");
		((JComboBox)field(layout, "carrierCombo")).setSelectedItem("Verizon");
		Map results = new HashMap();
		// The values carry HTML entities; the gateway must receive them decoded, as the lines
		// below show.
		results.put("http://shop.example/1?a=1&amp;b=2", "Bike &amp; lock");
		results.put("http://shop.example/3", "Pump &eacute;");

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The gateway prints inside this JVM, so capturing System.out catches what it was sent;
		// finally restores the stream even if sendSms fails.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try{
			call(layout, "sendSms", new Object[]{results});
		}finally{
			System.setOut(out);
		}
		String sent = printed.toString("UTF-8");
		// The three phone fields arrive joined as one number, and the carrier name arrives
		// upper-cased.
		assertTrue(sent, sent.contains("SMS to 5551234567 carrier VERIZON"));
		// Each line is a title or a link with its entities decoded, "&amp;" to "&" and "&eacute;"
		// to é, and must appear as the Base64 of its UTF-8 bytes followed by a newline.
		String[] lines = {"Bike & lock", "http://shop.example/1?a=1&b=2", "Pump \u00e9", "http://shop.example/3"};
		for(int i=0; i<lines.length; i++){
			assertTrue(sent, sent.contains(Base64.getEncoder().encodeToString(lines[i].getBytes("UTF-8")) + "\n"));
		}
		// sendSms must not log a failure to the console.
		assertFalse(Layout.console.getText().contains("cannot send SMS"));
	}
}
