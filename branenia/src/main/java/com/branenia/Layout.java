/*
 * Runs a Swing window that polls one or more search pages as RSS feeds on a timer and forwards
 * only items whose links have not been seen before, by email, by SMS through an HTTP form post, or
 * both. The start button disables the inputs and launches a background thread whose run loop
 * checks the license, validates inputs, stores URL history in user Preferences, then repeatedly
 * fetches every feed, sends new items, adds them to a link-keyed cache and sleeps for the chosen
 * interval. Stopping interrupts that thread and clears searchThread under searchLock; the loop
 * compares itself with searchThread between steps and leaves through finishSearch, which restores
 * the widgets. A static console written through the static log, and a static history list of at
 * most five URLs, are shared across the class, and a license whose extra type is "premium" unlocks
 * multi-URL search and full item text.
 */
package com.branenia;

import com.velviria.jentities.Entities;
import com.velviria.jentities.HTML4Entities;
import com.nexes.wizard.Wizard;

import de.schlichtherle.license.LicenseContent;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

import unnamed.AppLicenseManager;
import unnamed.AppLicenseParam;
import unnamed.EncodedString;
import unnamed.LicenseException;
import unnamed.LicenseWizard;
import unnamed.MachineId;
import unnamed.MessageEncoder;
import unnamed.XmlElement;
import unnamed.XmlParser;

/**
 * This class fetches RSS search feeds and collects them in a cache.
 * If any of the feeds found are not in the cache then they are sent as SMS or email.
 * 
 */
public class Layout extends JFrame implements Runnable{

	/**
	 * Preferences key under which the URL history string is stored; read in getUrlCombo, written
	 * in saveHistory and removed by the clear-history menu item.
	 */
	private static final String searchHistoryKey = new EncodedString(new long[]{4088274753625938567L,-6010162850174215514L,5659408887184359265L}).value;
	/**
	 * Recent search URLs, oldest first, capped at five by saveHistory; filled from Preferences
	 * when urlCombo is first built.
	 */
	private static List searchHistory = new ArrayList();
	
	private JPanel mainPanel = null;
	private JLabel urlLabel = null;
	private JComboBox urlCombo = null;
	private JLabel emailLabel = null;
	private JTextField emailField = null;
	private JLabel sendFirstLabel = null;
	private JCheckBox sendFirstCheck = null;
	private JButton startButton = null;
	private JButton stopButton = null;
	/**
	 * Static so the static log, checkLicense and loadLicense can write to it; log dereferences it,
	 * so nothing may log before getConsole has created it.
	 */
	public static JTextArea console = null;
	private JLabel statusLabel = null;
	private JScrollPane consoleScroll = null;
	/**
	 * The one thread allowed to keep searching, or null when idle; run compares
	 * Thread.currentThread() with it to learn it has been stopped, and volatile makes stopSearch's
	 * null write visible to that thread.
	 */
	private volatile Thread searchThread = null;
	// guards searchThread; not the frame's own lock, which AWT takes under its tree lock
	private final Object searchLock = new Object();
	private JLabel howOftenLabel = null;
	private JComboBox intervalCombo = null;
	/**
	 * Maps interval combo labels to sleep times in milliseconds; run looks the selected label up
	 * here, so the labels in getIntervalCombo must match these keys exactly.
	 */
	private static Map intervals = 	new HashMap();
	private JButton clearButton = null;
	private JLabel phoneLabel = null;
	private JTextField prefixField = null;
	private JTextField areaCodeField = null;
	private JTextField lineNumberField = null;
	private JLabel carrierLabel = null;
	private JComboBox carrierCombo = null;
	/**
	 * LinkedHashMap keeps insertion order, so the carrier combo lists the placeholder first and
	 * the carriers in the order put below.
	 */
	private static Map carriers = new LinkedHashMap();	
	private JPanel smsPanel = null;
	private JLabel smsLabel = null;
	private JCheckBox sendSmsCheck = null;
	private JPanel emailPanel = null;
	private JLabel emailMessageLabel = null;
	private JCheckBox sendEmailCheck = null;
	private JLabel statusText = null;
	private JMenuBar menuBar = null;
	private JMenu helpMenu = null;
	private JMenuItem webHelpItem = null;
	private JMenuItem clearHistoryItem = null;
	private JMenuItem licenseItem = null;
	private JDialog onlineHelpDialog = null;
	private JDialog premiumDialog = null;
	private JDialog alertDialog = null;
	private JPanel onlineHelpPanel = null;
	private JPanel premiumPanel = null;
	private JPanel alertPanel = null;
	private JTextField urlText = null;
	private JLabel copyLabel = null;
	private JLabel premiumLine1Label = null;
	private JLabel alertMessageLabel = null;
	private JLabel premiumLine2Label = null;
	private JLabel fullContentLabel = null;
	private JCheckBox fullContentCheck = null;
	private JLabel urlsLabel = null;
	private JComboBox searchUrlsCombo = null;
	private JButton addButton = null;
	private JLabel multipleLabel = null;
	private JCheckBox searchAllCheck = null;
	private JButton removeButton = null;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
	private JButton okButton = null;
	
	
	static{
		//label, time in millis
		intervals.put("5 minutes", new Long(1000*60*5));
		// Each value is an int product boxed as Long, e.g. 1000*60*10 = 600000 ms; the largest, 4
		// hours, is 14400000 and fits in an int.
		intervals.put("10 minutes", new Long(1000*60*10));
		intervals.put("30 minutes", new Long(1000*60*30));
		intervals.put("1 hour", new Long(1000*60*60));
		intervals.put("4 hours", new Long(1000*60*60*4));
	}
	
	
	//keys should always be the label of the combo box
	static {
		// The placeholder's value contains "---", which validateInputs treats as no carrier
		// chosen.
		carriers.put("Select your carrier","---none---");
		carriers.put("Alaska Communications Systems","ACS");
		carriers.put("Alltel","ALLTEL");
		carriers.put("AT&T/Cingular","ATT");
		carriers.put("CellularOne","CELLULARONE");
		carriers.put("Cincinnati Bell","CINCINNATI_BELL");
		carriers.put("MetroPCS","METROPCS");
		carriers.put("Helio","HELIO");
		carriers.put("Unicel","RCC");
		carriers.put("Midwest Wireless","MIDWEST_WIRELESS");
		carriers.put("Nextel","NEXTEL");
		carriers.put("Omnipoint","OMNIPOINT");
		carriers.put("Qwest","QWEST");
		carriers.put("Sprint","SPRINT");
		carriers.put("SunCom Wireless","SUNCOM");
		carriers.put("T-Mobile","TMOBILE");
		carriers.put("US Cellular","USCELLULAR");
		carriers.put("Verizon","VERIZON");
		carriers.put("Virgin Mobile","VIRGIN");
		carriers.put("Western Wireless","WESTERN_WIRELESS");
		
	}

	
	/**
	 * check to make sure license is current
	 */
	private static boolean checkLicense(){
			
		// Verifies the installed license and returns false on any failure, logging why; on success
		// it only prints the subject and consumer count to standard output.
		boolean result = true;
		try{
			AppLicenseManager licenseManager = new AppLicenseManager(new AppLicenseParam());
			LicenseContent licenseContent = licenseManager.verify();
			System.out.println(licenseContent.getSubject() + 
			                   " licensed for use on up to " + 
			                   licenseContent.getConsumerAmount() + " " +
			                   licenseContent.getConsumerType());

		}catch(LicenseException licenseEx){
			log("error finding license:" + licenseEx.getMessage());
			result = false;
		}catch(Exception ex){
			// Stays null if the machine id lookup throws, so the message then shows "null" for the
			// machine.
			String machineId = null;
			try {
				machineId = MachineId.get();
			} catch (IOException e) {
				log("error: " + e.getMessage());
				e.printStackTrace();
			}
			log("no license installed or it has expired for machine " +machineId +". Email: " + "support@mailhost.example" + " for a license");
			result = false;
		}
		return result;
	}
	
	/**
	 * search loop which runs until the search is stopped
	 */
	public void run(){
		
		// The license is checked before anything else; every early exit goes through finishSearch
		// so the widgets are re-enabled.
		boolean licenseOK = checkLicense();
		if(!licenseOK){
			finishSearch();
			return;
		}
		
		setStatus("validating");
		log("searching...");
		
		//user may be trying to stop the thread
		if(Thread.currentThread() != searchThread){
			finishSearch();
			return;
		}
		
		// Validation runs on the search thread, and nothing is saved or fetched if it fails.
		boolean inputsOK = validateInputs();
		if(!inputsOK){
			finishSearch();
			return;
		}
		
		// History is saved only after inputs pass, once per start rather than per cycle.
		saveHistory();
		
		// The URL list is fixed for this whole run; the URL widgets stay disabled until the search
		// stops.
		List urls = collectUrls();
			
			
		// Cache of every link seen since this start, mapped to its description; it only grows
		// while the thread lives and is discarded when run returns.
		Map keysAndResults = new HashMap(113);
		// True only for the first pass, whose results are sent only if the "send first" box is
		// checked.
		boolean isFirstSearch = true;
		while(true){
			// The license is re-verified every cycle, so an expired license ends the loop at the
			// next pass.
			setStatus("license check");
			licenseOK = checkLicense();
			if(!licenseOK){
				finishSearch();
				return;
			}
			
			try{
				setStatus("reading URLs");
				if(Thread.currentThread() != searchThread){
					finishSearch();
					return;
				}
				
				//set of new items
				Map results = searchAll(urls, keysAndResults);
				// should we send results?
				if(sendFirstCheck.isSelected() || !isFirstSearch){
					// Example: first pass finds 20 items with "send first" unchecked, so nothing
					// is sent but all 20 are cached; a later pass that finds 2 unseen links sends
					// just those 2.
					if(!results.isEmpty()){
						//send here
						if(sendEmailCheck.isSelected()){
							setStatus("emailing");
							sendEmail(results);
						}
						// SMS is tried after email; an EmailException from sendEmail skips SMS and
						// the cache merge below, so those items count as new again on the next
						// cycle.
						if(sendSmsCheck.isSelected()){
							setStatus("sending SMS");
							sendSms(results);
						}
					}
				}
				if(!results.isEmpty()){
						log("found " + results.size() + " results " + timeFormat.format(new Date()));
				}
				// Cleared even when the first pass found nothing, so later finds are always sent.
				isFirstSearch = false;
				
				// Merging after sending is what makes each link reported once per run.
				keysAndResults.putAll(results);
			}catch(EmailException ex){
				// Only email failures reach here; sendSms catches and logs its own errors.
				log("ERROR: couldn't send email to " + emailField.getText() + " " + ex.getMessage());
			}
			
			// Checked again after sending so a stop during a slow send ends the run before
			// sleeping.
			if(Thread.currentThread() != searchThread){
				finishSearch();
				return;
			}
	
			try{
				// Assumes the selected label is a key of intervals; an unknown label would yield
				// null and fail on longValue.
				String key = (String)intervalCombo.getSelectedItem();
				long millis = ((Long)intervals.get(key)).longValue();
				
				setStatus("");
				setStatus("last searched at " + timeFormat.format(new Date()));
				// stopSearch interrupts this sleep; the swallowed InterruptedException lets the
				// loop run to its next license check and the searchThread test, which then ends
				// the run.
				Thread.sleep(millis);
			}catch(InterruptedException e){
				//ignore
			}
		}
	}

	/**
	 * Fetches one feed and puts into results every item whose link is not yet in keysAndResults;
	 * any failure in fetching or parsing logs and abandons the rest of that feed but keeps items
	 * already added.
	 */
	private void readSearchUrl(URL searchUrl, Map keysAndResults, Map results){
		//convert html search url to an RSS one
		try {
			searchUrl = new URL(searchUrl.toString() + "&format=rss");
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			log("ERROR: reading content of " + searchUrl.toString());
			return;
		}

		try {
			//save results
			XmlElement channel= XmlParser.parse(searchUrl.openStream()).getRootElement();
			XmlElement[] items = channel.getChildren("item");
			for(int i=0; i<items.length; i++){
				XmlElement item = items[i];
				// The text of an item's first link child is its identity in both maps; an item
				// without a link child throws and ends reading of this feed.
				String key = item.getChildren("link")[0].getContent();
				// if it's a new item that's not in the cache  
				if(!keysAndResults.containsKey(key)){
					// Only items not yet cached are described; a link repeated within one pass
					// simply overwrites the same results entry.
					String desc = describeItem(item);
					results.put(key, desc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			log("ERROR: reading content of " + searchUrl.toString());
		}
	}
		
	/**
	 * Returns the item title alone, or title, newline and description when full content is
	 * checked.
	 */
	private String describeItem(XmlElement item) {
		String desc = null;
		
		// Read even when unused, so an item without a description throws and stops reading of the
		// current feed.
		String description = item.getChildren("description")[0].getContent();
		
		if(fullContentCheck.isSelected()){
			desc = item.getChildren("title")[0].getContent() 
					+ "\n" + description;
		}else{
			desc = item.getChildren("title")[0].getContent();
		}
		return desc;
	}

	private Map searchAll(List urls, Map keysAndResults) {
		// A fresh map per cycle collects new items from all URLs; a link appearing in two feeds
		// ends up as a single entry.
		Map results = new HashMap();
		
		for(int j=0; j< urls.size(); j++){
			URL searchUrl = (URL)urls.get(j);
			readSearchUrl(searchUrl, keysAndResults, results);
		}
		return results;
		
	}

	/**
	 * With "search all" unchecked only the selected URL is used, otherwise every combo item;
	 * malformed ones are skipped, so the list may be empty and each cycle then fetches nothing.
	 */
	private List collectUrls() {
		List urls = new ArrayList();
		//only 1 url
		
		if(!searchAllCheck.isSelected()){
			log("retrieving " + searchUrlsCombo.getSelectedItem());
			URL url = parseUrl((String)searchUrlsCombo.getSelectedItem());
			if(url != null){
				urls.add(url);
			}
		}else{
			for(int i=0; i<searchUrlsCombo.getItemCount(); i++){
				String urlString = (String)searchUrlsCombo.getItemAt(i);
				log("retrieving " + urlString);
				URL url = parseUrl(urlString);
				if(url != null){
					urls.add(url);
				}
			}
		}
		return urls;
	}

	/**
	 * Returns null for a malformed URL after logging it, which collectUrls uses to skip the entry.
	 */
	private URL parseUrl(String urlString){
		setStatus("get URL");
		URL url = null;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			log("ERROR: invalid URL " + urlString + " skipping...");
		}
		return url;
		
	}
	
	/**
	 * send results as sms message
	 * @param results
	 */
	private void sendSms(Map results){
		
		// Posts the form body from buildSmsQuery to a fixed endpoint with browser-style headers
		// and a Referer equal to that endpoint; any failure is logged and swallowed so the search
		// loop carries on.
		try {
				
			String sms = buildSmsQuery(results);
			String url = new EncodedString(new long[]{-5735370377487044292L,718286008865221937L,2304819660018735543L,-6289857034587422185L,8497815831445775758L,-6849681468393456621L}).value;
			URL smsUrl = new URL(url);
			URLConnection conn = smsUrl.openConnection();
			conn.setRequestProperty("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.8.0.8) Gecko/20061025 Firefox/1.5.0.8");
			conn.setRequestProperty("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
			conn.setRequestProperty("Referer",url);
			// Enabling output makes URLConnection send the body as a POST.
			conn.setDoOutput(true);
			
			// Write the data
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(sms);
			wr.flush();
			
			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = rd.readLine()) != null) {
	            System.out.println(line);
			}
			wr.close();
			rd.close();
		}catch(Exception ex){
			log("cannot send SMS text message:"+ ex.getMessage());
			ex.printStackTrace();
		}
	}	
	
	
	/**
	 * Builds an application/x-www-form-urlencoded body from fixed fields, the phone number, the
	 * carrier code and the message text.
	 */
	private String buildSmsQuery(Map results) throws UnsupportedEncodingException{
		String query = encodeParam("gl","US");
		query = query + "&" + encodeParam("h1","en");
		query = query + "&" + encodeParam("client","navclient-ffsms");
		query = query + "&" + encodeParam("text","message to send");
		query = query + "&" + encodeParam("c","1");
		// The three phone fields are joined with no separator or digit check, e.g. "555", "123"
		// and "4567" give "5551234567".
		query = query + "&" + encodeParam("mobile_user_id",areaCodeField.getText() + prefixField.getText() + lineNumberField.getText());
		// Looks up the carrier code by the combo label; validateInputs has already refused the
		// placeholder.
		query = query + "&" + encodeParam("carrier",(String)carriers.get(carrierCombo.getSelectedItem()));
		query = query + "&" + encodeParam("ec","off");
		query = query + "&" + encodeParam("subject","CL Buddy: new Items found");
		
		// Each new item adds its description then its link, both HTML-unescaped and passed through
		// MessageEncoder, one per line; HashMap iteration gives no fixed item order.
		Iterator keys = results.keySet().iterator();
		StringBuffer messageBuffer = new StringBuffer();
		while(keys.hasNext()){
			String key = (String)keys.next();
			String desc = (String)results.get(key);
			desc = unescapeHtml(desc);
			desc = new MessageEncoder().encode(desc);
			
			key = unescapeHtml(key);
			key = new MessageEncoder().encode(key);
			messageBuffer.append(desc).append("\n");
			messageBuffer.append(key).append("\n");
		}
		
		// encodeParam escapes the newlines between items, so the whole list travels as one field
		// value.
		query = query + "&" + encodeParam("text",messageBuffer.toString());
		query = query + "&" + encodeParam("send_button","Send");
		
		return query;
	}
	
	/**
	 * decodes HTML entities, returning the text unchanged if decoding fails
	 */
	private static String unescapeHtml(String pText){
		// A new HTML4Entities decoder is made per call; on IOException or NumberFormatException
		// the text is returned as given.
		try{
			Entities ent = new HTML4Entities();
			return ent.parseText(pText);
		}catch(IOException e){
			System.out.println(e);
		}catch (NumberFormatException nfe) {
			System.out.println(nfe);
		}
		return pText;
	}
	
	/**
	 * Returns "name=value" with both parts UTF-8 URL-encoded, e.g. ("subject", "CL Buddy: new
	 * Items found") gives "subject=CL+Buddy%3A+new+Items+found".
	 */
	private static String encodeParam(String paramName,String paramValue) throws UnsupportedEncodingException{
		StringBuffer sms = new StringBuffer();
		sms.append (URLEncoder.encode(paramName,"UTF-8"));
		sms.append("=");
		sms.append (URLEncoder.encode(paramValue,"UTF-8"));

		return sms.toString();
	}
	
	/**
	 * @param results
	 * @throws EmailException
	 */
	private void sendEmail(Map results) throws EmailException {
		// Sends all new items in one message over SMTP on port 587 with STARTTLS and a fixed
		// sender account; failures propagate as EmailException for run to log.
		HtmlEmail email = new HtmlEmail();
		email.setHostName("smtp.gmail.com");
		// The address was checked only for being non-empty; a bad address fails here or in send.
		email.addTo(emailField.getText());
		email.setFrom("support@mailhost.example", "CL Buddy");
		email.setSubject("New Items have been found");
		
		Iterator keys = results.keySet().iterator();
		StringBuffer messageBuffer = new StringBuffer();
		setStatus("emailing.");
		// Per item: a separator line, the link, a blank line, then the description.
		while(keys.hasNext()){
			String key = (String)keys.next();
			messageBuffer.append("=====================================================\n");
			messageBuffer.append(key).append("\n\n");
			messageBuffer.append(results.get(key)).append("\n");
		}
		email.setMsg("Here are your hits:\n\n" + messageBuffer.toString() );

		
		//set the gmail authentication.
		email.setAuthentication("mailer.account", new EncodedString(new long[]{267096772064454780L,7433794324520173890L}).value);
		
		//set the smtp details
		Hashtable props = email.getMailSession().getProperties();
		// With quitwait false the mail session closes the connection right after sending QUIT
		// instead of waiting for the server's reply.
		props.put("mail.smtp.quitwait", "false");
		props.put("mail.smtp.starttls.enable", "true");

		//enable TLS
		email.setTLS(true);
		email.setSmtpPort(587);
		setStatus("emailing..");
		// The dotted status texts around send show how far sending got if it stalls.
		email.send();
		setStatus("emailing...");
	}


	/**
	 * stop search and re-enable widgets
	 */
	private void stopSearch() {
		// enable widgets
		statusText.setText("");
		// Called from the stop button and from finishSearch; it restores inputs and then ends the
		// current search thread.
		intervalCombo.setEnabled(true);
		
		sendFirstCheck.setEnabled(true);
		
		// isPremium re-verifies the license on each call, so premium-only boxes come back enabled
		// only while a premium license is valid.
		if(isPremium()){
			fullContentCheck.setEnabled(true);
		}
		

		urlCombo.setEnabled(true);
			
		searchUrlsCombo.setEnabled(true);
		
		if(isPremium()){
			searchAllCheck.setEnabled(true);
		}
		addButton.setEnabled(true);
		removeButton.setEnabled(true);
		// Dependent fields are re-enabled only when their checkbox is selected, keeping them in
		// step with the checkbox listeners.
		if(sendEmailCheck.isSelected()){
			emailField.setEnabled(true);
		}
		sendEmailCheck.setEnabled(true);
		
		sendSmsCheck.setEnabled(true);
		if(sendSmsCheck.isSelected()){
			areaCodeField.setEnabled(true);
			prefixField.setEnabled(true);
			lineNumberField.setEnabled(true);
			carrierCombo.setEnabled(true);
		}
		startButton.setEnabled(true);

		
		
		// stop search
		synchronized(searchLock){
			// Reentrant: finishSearch calls this while already holding searchLock; clearing
			// searchThread is what makes the running loop's identity checks fail.
			if(searchThread != null){
				log("stopping...");
				searchThread.interrupt();
				searchThread = null;
			}
		}
	}
	
	/**
	 * setup search, get inputs and select buttons and call run
	 */
	private void startSearch() {
		
		//disable widgets
		
		intervalCombo.setEnabled(false);
		
		// Disables every input so the running search reads settings that cannot change under it.
		sendFirstCheck.setEnabled(false);
		
		fullContentCheck.setEnabled(false);
		
		urlCombo.setEnabled(false);
		
		searchUrlsCombo.setEnabled(false);
		
		searchAllCheck.setEnabled(false);
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		emailField.setEnabled(false);
		sendEmailCheck.setEnabled(false);
		
		sendSmsCheck.setEnabled(false);
		areaCodeField.setEnabled(false);
		prefixField.setEnabled(false);
		lineNumberField.setEnabled(false);
		carrierCombo.setEnabled(false);
		startButton.setEnabled(false);

		synchronized(searchLock){
			// stopSearch and finishSearch leave searchThread null, so each start gets a new
			// Thread; a Thread object can be started only once.
			if(searchThread == null){
				searchThread = new Thread(this);
			}
			searchThread.start();
		}
	}
	

	/**
	 * Checks in order that at least one URL is listed, that SMS has all phone fields and a real
	 * carrier, and that email has an address; the first failure is logged and returns false.
	 */
	private boolean validateInputs() {
		
		// 0. any urls to search?
		if(searchUrlsCombo.getItemCount() == 0){
			log("ERROR: 'URLs to be searched' is empty");
			return false;
		}
		//1. check sms if checked
		if(sendSmsCheck.isSelected()){
			if(areaCodeField.getText().length() == 0 || 
					prefixField.getText().length() == 0 ||
					lineNumberField.getText().length() == 0){
				log("ERROR: must enter a valid phone number with area code");
				return false;
			}
				
			String carrier = (String)carriers.get(carrierCombo.getSelectedItem());
			// Matches the placeholder value "---none---" from the carriers table.
			if(carrier.indexOf("---") > -1){
				log("ERROR: select SMS carrier");
				return false;
			}
		}
		
		//2. check that email is valid if checked
		if(sendEmailCheck.isSelected()){
			String emailAddress = emailField.getText();
			if(emailAddress.length() == 0){
				log("ERROR: must enter a valid email");
				return false;
			}
		}
		
		return true;
	}

	/**
	 * enable and disable widgets then stop thread
	 */
	private void finishSearch(){
		// Called by run on each exit path; if searchThread was cleared, stopSearch runs again
		// harmlessly since there is nothing left to interrupt.
		synchronized(searchLock){
			// a thread that was stopped leaves alone any search started since
			if(searchThread != null && searchThread != Thread.currentThread()){
				return;
			}
			//stop search
			stopSearch();
			// stopSearch interrupts the search thread, which is this one; a pending interrupt makes
			// the console's write lock throw, so it is cleared before logging
			Thread.interrupted();
			log("done");
			searchThread = null;
		}
	}
	
	
	/**
	 * save history of searches in preferences database 
	 */
	private void saveHistory() {
		
		// Adds each listed URL not yet in the history; past five entries the oldest is dropped,
		// e.g. [a,b,c,d,e] plus f gives [b,c,d,e,f].
		for(int i=0; i<searchUrlsCombo.getItemCount(); i++){
			String url = (String)searchUrlsCombo.getItemAt(i);
			//if not in history, add to preferences database
			if(!searchHistory.contains(url)){
				searchHistory.add(url);
				if(searchHistory.size() > 5){
					searchHistory.remove(0);
				}
			}
		}
		// Joins the history with commas and drops the trailing one; the list is never empty here
		// because validateInputs required at least one URL.
		StringBuffer buff = new StringBuffer();
		for(int i=0; i<searchHistory.size(); i++){
			buff.append(searchHistory.get(i)).append(",");
		}
		buff.deleteCharAt(buff.length()-1);
		// The whole string is stored reversed character by character, e.g. "ab,cd" is stored as
		// "dc,ba"; getUrlCombo reverses it back before splitting.
		buff = buff.reverse();
		
		
	    // The preferences node is the one for java.lang.Object's package.
	    Preferences prefs = Preferences.userNodeForPackage(Object.class);
		prefs.put(searchHistoryKey,buff.toString());
	
	}

	/**
	 * This method initializes urlCombo	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getUrlCombo() {
		// Built once; loads the stored history into both searchHistory and the combo, so a URL
		// containing a comma would come back split in two.
		if (urlCombo == null) {
			urlCombo = new JComboBox();
			urlCombo.setEditable(true);
			urlCombo.setSize(new Dimension(324, 20));
			urlCombo.setToolTipText("enter URL you want to search here");
			urlCombo.setLocation(new Point(68, 2));
		    Preferences prefs = Preferences.userNodeForPackage(Object.class);
			String notfound = "notfound";
			String commaDelimitedUrls = prefs.get(searchHistoryKey,notfound);
			// The "notfound" default marks a missing key, in which case the combo starts empty.
			if(!notfound.equals(commaDelimitedUrls)){
				commaDelimitedUrls = new StringBuffer(commaDelimitedUrls).reverse().toString();
				StringTokenizer tok = new StringTokenizer(commaDelimitedUrls,",");
				while(tok.hasMoreTokens()){
					String url = tok.nextToken();
					searchHistory.add(url);
					urlCombo.addItem(url);
				}
			}
		}
		return urlCombo;
	}

	/**
	 * This method initializes emailField	
	 * 	
	 * @return javax.swing.JTextField	
	 */

	private JTextField getEmailField() {
		if (emailField == null) {
			emailField = new JTextField();
			emailField.setBounds(new Rectangle(112, 100, 228, 20));
			emailField.setEnabled(false);
		}
		return emailField;
	}

	/**
	 * This method initializes sendFirstCheck	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getSendFirstCheck() {
		if (sendFirstCheck == null) {
			sendFirstCheck = new JCheckBox();
			sendFirstCheck.setBounds(new Rectangle(165, 260, 21, 21));
		}
		return sendFirstCheck;
	}

	/**
	 * This method initializes startButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getStartButton() {
		if (startButton == null) {
			startButton = new JButton();
			startButton.setBounds(new Rectangle(65, 466, 61, 27));
			startButton.setText("start");
			startButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					startSearch();
				}
			});
		}
		return startButton;
	}
	
	/**
	 * statusText is created in getMainPanel, so this must not be called before the main panel is
	 * built.
	 */
	public final void setStatus(String status){
		statusText.setText(status);
	}
	
	/**
	 * This method initializes stopButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getStopButton() {
		if (stopButton == null) {
			stopButton = new JButton();
			stopButton.setBounds(new Rectangle(197, 466, 61, 27));
			stopButton.setText("stop");
			stopButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					stopSearch();
				}
			});
		}
		return stopButton;
	}

	/**
	 * Rebuilds the whole console text on every call; once it holds more than 10,000 lines it is
	 * replaced by a notice before the message is appended, e.g. an empty console and log("a"),
	 * log("b") give "a\nb".
	 */
	public static void log(String message){
		if(console.getLineCount() > 10000){
			console.setText("10,000 lines found resetting console");
		}
		console.setText( (console.getText().length() == 0) ? message : console.getText() + "\n" + message);
	}
	
	/**
	 * This method initializes console	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private static JTextArea getConsole() {
		if (console == null) {
			console = new JTextArea();
			console.setEditable(false);
		}
		return console;
	}

	/**
	 * This method initializes consoleScroll	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getConsoleScroll() {
		if (consoleScroll == null) {
			consoleScroll = new JScrollPane();
			consoleScroll.setBounds(new Rectangle(17, 302, 449, 151));
			consoleScroll.setViewportView(getConsole());
		}
		return consoleScroll;
	}

	/**
	 * This method initializes intervalCombo	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getIntervalCombo() {
		if (intervalCombo == null) {
			// These labels must equal the keys of intervals; index 1 makes "10 minutes" the
			// default.
			String[] values = new String[]{"5 minutes","10 minutes","30 minutes","1 hour","4 hours"};
			intervalCombo = new JComboBox(values);
			intervalCombo.setSelectedIndex(1);
			intervalCombo.setLocation(new Point(169, 236));
			intervalCombo.setSize(new Dimension(88, 20));
		}
		return intervalCombo;
	}

	/**
	 * This method initializes clearButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getClearButton() {
		if (clearButton == null) {
			clearButton = new JButton();
			clearButton.setBounds(new Rectangle(327, 467, 69, 27));
			clearButton.setText("clear");
			clearButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					console.setText("");
				}
			});
		}
		return clearButton;
	}

	/**
	 * This method initializes prefixField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getPrefixField() {
		if (prefixField == null) {
			prefixField = new JTextField();
			prefixField.setBounds(new Rectangle(151, 175, 34, 20));
			prefixField.setEnabled(false);
		}
		return prefixField;
	}

	/**
	 * This method initializes areaCodeField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getAreaCodeField() {
		if (areaCodeField == null) {
			areaCodeField = new JTextField();
			areaCodeField.setBounds(new Rectangle(113, 175, 34, 20));
			areaCodeField.setEnabled(false);
			areaCodeField.setPreferredSize(new Dimension(3, 20));
		}
		return areaCodeField;
	}

	/**
	 * This method initializes lineNumberField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getLineNumberField() {
		if (lineNumberField == null) {
			lineNumberField = new JTextField();
			lineNumberField.setBounds(new Rectangle(189, 175, 64, 20));
			lineNumberField.setEnabled(false);
		}
		return lineNumberField;
	}

	/**
	 * This method initializes carrierCombo	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getCarrierCombo() {
		if (carrierCombo == null) {
			// Labels come from the carriers keys in insertion order, so the placeholder is first
			// and selected by default.
			Object[] carrierNames = carriers.keySet().toArray();
			carrierCombo = new JComboBox(carrierNames);
			carrierCombo.setBounds(new Rectangle(110, 202, 232, 22));
			carrierCombo.setEnabled(false);
		}
		return carrierCombo;
	}

	/**
	 * This method initializes smsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSmsPanel() {
		if (smsPanel == null) {
			smsPanel = new JPanel();
			smsPanel.setLayout(new GridBagLayout());
			smsPanel.setBounds(new Rectangle(11, 154, 458, 74));
			smsPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
		}
		return smsPanel;
	}

	/**
	 * This method initializes sendSmsCheck	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getSendSmsCheck() {
		// The phone and carrier widgets start disabled to match this box starting unchecked; the
		// listener toggles them and their labels together.
		if (sendSmsCheck == null) {
			sendSmsCheck = new JCheckBox();
			sendSmsCheck.setBounds(new Rectangle(163, 133, 21, 21));
			sendSmsCheck.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if(sendSmsCheck.isSelected()){
						areaCodeField.setEnabled(true);
						prefixField.setEnabled(true);
						lineNumberField.setEnabled(true);
						phoneLabel.setEnabled(true);
						carrierLabel.setEnabled(true);
						carrierCombo.setEnabled(true);
					}else{
						areaCodeField.setEnabled(false);
						prefixField.setEnabled(false);
						lineNumberField.setEnabled(false);
						phoneLabel.setEnabled(false);
						carrierLabel.setEnabled(false);
						carrierCombo.setEnabled(false);						
					}
				}
			});
		}
		return sendSmsCheck;
	}

	/**
	 * This method initializes emailPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getEmailPanel() {
		if (emailPanel == null) {
			emailPanel = new JPanel();
			emailPanel.setLayout(new GridBagLayout());
			emailPanel.setBounds(new Rectangle(10, 87, 460, 38));
			emailPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
		}
		return emailPanel;
	}

	/**
	 * This method initializes sendEmailCheck	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getSendEmailCheck() {
		// The address field and its label start disabled and follow this box through the item
		// listener.
		if (sendEmailCheck == null) {
			sendEmailCheck = new JCheckBox();
			sendEmailCheck.setBounds(new Rectangle(145, 63, 21, 21));
			sendEmailCheck.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if(sendEmailCheck.isSelected()){
						emailField.setEnabled(true);
						emailLabel.setEnabled(true);
					}else{
						emailField.setEnabled(false);
						emailLabel.setEnabled(false);
					}
				}
			});
		}
		return sendEmailCheck;
	}

	/**
	 * This method initializes menuBar	
	 * 	
	 * @return javax.swing.JMenuBar	
	 */
	private JMenuBar getJJMenuBar() {
		if (menuBar == null) {
			menuBar = new JMenuBar();
			menuBar.add(getHelpMenu());
		}
		return menuBar;
	}

	/**
	 * This method initializes helpMenu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new JMenu();
			helpMenu.setText("Help");
			helpMenu.add(getWebHelpItem());
			helpMenu.add(getClearHistoryItem());
			helpMenu.add(getLicenseItem());
		}
		return helpMenu;
	}
	/**
	 * This method initializes webHelpItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getWebHelpItem() {
		if (webHelpItem == null) {
			webHelpItem = new JMenuItem();
			webHelpItem.setText("How to Use CL Buddy (Web Help)");
			webHelpItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// If the browser cannot be launched for any reason, a dialog shows the help
					// URL for manual copying.
					try {
						BrowserLauncher launcher = new BrowserLauncher();
						launcher.openURLinBrowser("http://help.example/home");
					} catch (Exception ex) {
						getOnlineHelpDialog().setVisible(true);					
					}
				}
			});
		}
		return webHelpItem;
	}

	/**
	 * This method initializes clearHistoryItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getClearHistoryItem() {
		if (clearHistoryItem == null) {
			clearHistoryItem = new JMenuItem();
			clearHistoryItem.setText("Clear search history");
			clearHistoryItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
				    // Removes the stored history and the in-memory copy, and empties the URL entry
				    // combo; the list of URLs to be searched is left as it is.
				    Preferences prefs = Preferences.userNodeForPackage(Object.class);
				    prefs.remove(searchHistoryKey);
				    searchHistory.clear();
				    urlCombo.removeAllItems();
				}
			});
		}
		return clearHistoryItem;
	}

	/**
	 * This method initializes licenseItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getLicenseItem() {
		if (licenseItem == null) {
			licenseItem = new JMenuItem();
			licenseItem.setText("License");
			licenseItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The wizard dialog is modal, so the premium check below sees whatever license
					// it installed; a non-premium result leaves both boxes as they were.
					runLicenseWizard();
					boolean premium = isPremium();
					if(premium){
						fullContentCheck.setEnabled(true);
						searchAllCheck.setEnabled(true);
						
					}
				}

			});
		}
		return licenseItem;
	}

	private void runLicenseWizard(){
        // A new license manager is made for the wizard each time the menu item is chosen.
        AppLicenseManager licenseManager = new AppLicenseManager(new AppLicenseParam());
        Wizard wizard = new LicenseWizard(licenseManager, this);
        wizard.setTitle("CL Buddy");
        wizard.showModalDialog();
	}
	/**
	 * This method initializes onlineHelpDialog	
	 * 	
	 * @return javax.swing.JDialog	
	 */
	private JDialog getOnlineHelpDialog() {
		if (onlineHelpDialog == null) {
			onlineHelpDialog = new JDialog(this);
			onlineHelpDialog.setSize(new Dimension(317, 103));
			onlineHelpDialog.setTitle("Online Help");
			onlineHelpDialog.setContentPane(getOnlineHelpPanel());
		}
		return onlineHelpDialog;
	}
	
	

	

	/**
	 * This method initializes premiumDialog	
	 * 	
	 * @return javax.swing.JDialog	
	 */
	private JDialog getPremiumDialog() {
		if (premiumDialog == null) {
			premiumDialog = new JDialog(this);
			premiumDialog.setSize(new Dimension(317, 103));
			premiumDialog.setTitle("Alert");
			premiumDialog.setContentPane(getPremiumPanel());
			
		}
		return premiumDialog;
	}
	
	
	/**
	 * This method initializes alertDialog	
	 * 	
	 * @return javax.swing.JDialog	
	 */
	public final JDialog showAlert(String message) {
		// The message is applied only when the dialog is first built; later calls return the same
		// dialog with its first text, which the OK button relies on when it passes an empty
		// string.
		if (alertDialog == null) {
			alertDialog = new JDialog(this);
			alertDialog.setSize(new Dimension(317, 103));
			alertDialog.setTitle("Alert");
			alertDialog.setContentPane(getAlertPanel(message));
		}
		return alertDialog;
	}
	/**
	 * This method initializes alertPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getAlertPanel(String message) {
		if (alertPanel == null) {
			alertMessageLabel = new JLabel();
			alertMessageLabel.setBounds(new Rectangle(13, 13, 267, 16));
			alertMessageLabel.setText(message);
			
			alertPanel = new JPanel();
			alertPanel.setLayout(null);
			alertPanel.add(alertMessageLabel, null);
			alertPanel.add(getOkButton(), null);
		}
		return alertPanel;
	}
	
	/**
	 * Shown by the add button when a non-premium user tries to list a second URL.
	 */
	private JPanel getPremiumPanel() {
		if (premiumPanel == null) {
			premiumLine1Label = new JLabel();
			premiumLine1Label.setBounds(new Rectangle(13, 13, 267, 16));
			premiumLine1Label.setText("Only the premium version allows for searching more");
			premiumLine2Label = new JLabel();
			premiumLine2Label.setBounds(new Rectangle(13, 23, 267, 16));
			premiumLine2Label.setText("than one URL at the same time. Consider upgrading.");
			
			premiumPanel = new JPanel();
			premiumPanel.setLayout(null);
			premiumPanel.add(premiumLine1Label, null);
			premiumPanel.add(premiumLine2Label, null);
			premiumPanel.add(getOkButton(), null);
		}
		return premiumPanel;
	}

	/**
	 * Same verification as checkLicense, but returns the license content or null and logs the
	 * failure; isPremium calls it, so each premium check verifies and may log again.
	 */
	private static LicenseContent loadLicense(){
		LicenseContent licenseContent = null;
		try{
			AppLicenseManager licenseManager = new AppLicenseManager(new AppLicenseParam());
			licenseContent = licenseManager.verify();

		}catch(LicenseException licenseEx){
			log("error finding license:" + licenseEx.getMessage());
		}catch(Exception ex){
			String machineId = null;
			try {
				machineId = MachineId.get();
			} catch (IOException e) {
				log("error: " + e.getMessage());
				e.printStackTrace();
			}
			log("no license installed or it has expired for machine " +machineId +". Email: " + "support@mailhost.example" + " for a license");
		}
		return licenseContent;
	}

	/**
	 * This method initializes onlineHelpPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getOnlineHelpPanel() {
		if (onlineHelpPanel == null) {
			copyLabel = new JLabel();
			copyLabel.setBounds(new Rectangle(13, 13, 267, 16));
			copyLabel.setText("Copy and Paste this URL in a browser");
			
			onlineHelpPanel = new JPanel();
			onlineHelpPanel.setLayout(null);
			
			onlineHelpPanel.add(getUrlText(), null);
			onlineHelpPanel.add(copyLabel, null);
		}
		return onlineHelpPanel;
	}

	/**
	 * This method initializes urlText	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getUrlText() {
		if (urlText == null) {
			urlText = new JTextField();
			urlText.setBounds(new Rectangle(20, 35, 255, 20));
			urlText.setText("http://help.example/home");
		}
		return urlText;
	}

	/**
	 * This method initializes fullContentCheck	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getFullContentCheck() {
		if (fullContentCheck == null) {
			fullContentCheck = new JCheckBox();
			fullContentCheck.setBounds(new Rectangle(404, 258, 21, 21));
			fullContentCheck.setToolTipText("follow link and send it's content?");
			
			
			
			// Premium is checked only when the box is created; the license menu and stopSearch
			// enable it later.
			if(!isPremium()){
				fullContentCheck.setEnabled(false);
			}
		}
		return fullContentCheck;
	}

	/**
	 * This method initializes searchUrlsCombo
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getSearchUrlsCombo() {
		if (searchUrlsCombo == null) {
			searchUrlsCombo = new JComboBox();
			searchUrlsCombo.setBounds(new Rectangle(118, 32, 275, 20));
			searchUrlsCombo.setToolTipText("all URL's in drop down will be searched");
			searchUrlsCombo.setEditable(true);
		}
		return searchUrlsCombo;
	}
	
	/**
	 * Premium means a verified license whose extra map has "type" equal to "premium"; no license,
	 * or a missing type, gives false.
	 */
	public final boolean isPremium() {
		boolean result;
		LicenseContent licenseContent = loadLicense();
		//no license
		if(licenseContent == null){
			result = false;
		}else{
			Map extraValues = (Map)licenseContent.getExtra();
			String type = (String)extraValues.get("type");
			result = "premium".equals(type);
		}
		return result;
	}

	/**
	 * This method initializes addButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton();
			addButton.setActionCommand("add");
			addButton.setToolTipText("add URL to selected URL's");
			addButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			addButton.setBounds(new Rectangle(395, 1, 55, 23));
			addButton.setText("add");
			addButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Non-premium users may list only one URL. Otherwise the entry is moved to the
					// end of the URL combo, trimmed to five, e.g. [a,b,c,d,e] plus f gives
					// [b,c,d,e,f]; it is added to the search list only while that list has fewer
					// than five items.
					boolean premium = isPremium();
				//disable adding more than one url if not premium license
					if(!premium && searchUrlsCombo.getItemCount() > 0){
						getPremiumDialog().setVisible(true);
					}else{
						String selectedItem = (String)getUrlCombo().getSelectedItem();
						// A null or empty entry does nothing.
						if(selectedItem == null || "".equals(selectedItem)){
							return;
						}
						getUrlCombo().removeItem(selectedItem);
						getUrlCombo().addItem(selectedItem);
						if(getUrlCombo().getItemCount() > 5){
							getUrlCombo().removeItemAt(0);
						}
	
						getUrlCombo().setSelectedIndex(-1);
							
						if(searchUrlsCombo.getItemCount() < 5){
							// Removing before adding keeps the search list free of duplicates.
							searchUrlsCombo.removeItem(selectedItem);
							searchUrlsCombo.addItem(selectedItem);
							searchUrlsCombo.setSelectedItem(selectedItem);
						}else{
							showAlert("can't search more than 5 symultaneous URL's").setVisible(true);
						}
					}
					
				}
			});
		}
		return addButton;
	}

	/**
	 * This method initializes searchAllCheck	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getSearchAllCheck() {
		if (searchAllCheck == null) {
			searchAllCheck = new JCheckBox();
			searchAllCheck.setBounds(new Rectangle(404, 235, 21, 21));
			searchAllCheck.setToolTipText("Should all URL's in 'URLs to search' drop down be searched?");
			if(!isPremium()){
				searchAllCheck.setEnabled(false);
			}
		}
		return searchAllCheck;
	}

	/**
	 * This method initializes removeButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = new JButton();
			removeButton.setToolTipText("add URL to selected URL's");
			removeButton.setActionCommand("add");
			removeButton.setText("remove");
			removeButton.setLocation(new Point(395, 30));
			removeButton.setSize(new Dimension(77, 23));
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setHorizontalTextPosition(SwingConstants.LEFT);
			
			removeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			removeButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Removes the currently selected URL from the list to be searched.
					searchUrlsCombo.removeItem(searchUrlsCombo.getSelectedItem());
				}
			});
		}
		return removeButton;
	}

	/**
	 * This method initializes okButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOkButton() {
		// One button instance is added to both the premium and alert panels; since a Swing
		// component has one parent, it shows in whichever panel added it last.
		if (okButton == null) {
			okButton = new JButton();
			okButton.setBounds(new Rectangle(115, 39, 55, 26));
			okButton.setToolTipText("add URL to selected URL's");
			okButton.setActionCommand("add");
			okButton.setText("ok");
			okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Hides whichever dialogs have been built; passing "" to showAlert does not
					// change the text of an existing alert.
					if(premiumDialog != null){
						getPremiumDialog().setVisible(false);
					}
					if(alertDialog != null){
						showAlert("").setVisible(false);
					}
				}
			});
		}
		return okButton;
	}
	
	public static void main(String[] args) {
		// The frame is built on the Swing event thread; if the system look and feel fails, the
		// error is printed and the default one is kept.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}catch(Exception ex){
					System.out.println("Error setting native LAF: " + ex);
				}
		
				Layout layout = new Layout();
				layout.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				layout.setVisible(true);
			}
		});
	}
	
	/**
	 * This is the default constructor
	 */
	public Layout() {
		super();
		initFrame();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initFrame() {
		this.setSize(483, 557);
		this.setJMenuBar(getJJMenuBar());
		// The icon path is relative to the working directory.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("images/branenia16x16.png"));
		
		this.setContentPane(getMainPanel());
		this.setTitle("CL Buddy");
	}

	/**
	 * This method initializes mainPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			// The main panel has a null layout, so every widget relies on its own bounds, size or
			// location.
			multipleLabel = new JLabel();
			multipleLabel.setBounds(new Rectangle(282, 236, 125, 16));
			multipleLabel.setText("Search multiple URL's");
			multipleLabel.setDisplayedMnemonic(0);
			urlsLabel = new JLabel();
			urlsLabel.setText("URLs to be searched:");
			urlsLabel.setLocation(new Point(14, 35));
			urlsLabel.setSize(new Dimension(119, 16));
			fullContentLabel = new JLabel();
			fullContentLabel.setBounds(new Rectangle(283, 261, 138, 16));
			fullContentLabel.setDisplayedMnemonic(0);
			fullContentLabel.setText("Send full link content?");
			statusText = new JLabel();
			statusText.setBounds(new Rectangle(58, 287, 409, 16));
			statusText.setText("");
			emailMessageLabel = new JLabel();
			emailMessageLabel.setBounds(new Rectangle(14, 65, 128, 16));
			emailMessageLabel.setText("Send email message:");
			emailMessageLabel.setDisplayedMnemonic(0);
			smsLabel = new JLabel();
			smsLabel.setBounds(new Rectangle(15, 135, 147, 16));
			smsLabel.setDisplayedMnemonic(0);
			smsLabel.setText("Send SMS text message:");
			carrierLabel = new JLabel();
			carrierLabel.setBounds(new Rectangle(15, 208, 61, 16));
			carrierLabel.setText("Carrier:");
			carrierLabel.setEnabled(false);
			phoneLabel = new JLabel();
			phoneLabel.setEnabled(false);
			phoneLabel.setBounds(new Rectangle(15, 177, 93, 16));
			phoneLabel.setText("Phone Number:");
			howOftenLabel = new JLabel();
			howOftenLabel.setBounds(new Rectangle(14, 235, 130, 16));
			howOftenLabel.setDisplayedMnemonic(0);
			howOftenLabel.setText("How often to check:");
			statusLabel = new JLabel();
			statusLabel.setBounds(new Rectangle(17, 287, 46, 16));
			statusLabel.setText("Status:");
			sendFirstLabel = new JLabel();
			sendFirstLabel.setBounds(new Rectangle(15, 262, 151, 16));
			sendFirstLabel.setText("Send initial/first results?");
			emailLabel = new JLabel();
			emailLabel.setEnabled(false);
			emailLabel.setBounds(new Rectangle(16, 102, 91, 16));
			emailLabel.setText("Email Address:");
			urlLabel = new JLabel();
			urlLabel.setText("Enter URL:");
			urlLabel.setLocation(new Point(14, 4));
			urlLabel.setSize(new Dimension(74, 16));
			mainPanel = new JPanel();
			mainPanel.setLayout(null);
			mainPanel.add(urlLabel, null);
			
			// Building the URL combo here also loads the saved history.
			mainPanel.add(getUrlCombo(), null);
			mainPanel.add(emailLabel, null);
			mainPanel.add(getEmailField(), null);
			mainPanel.add(sendFirstLabel, null);
			mainPanel.add(getSendFirstCheck(), null);
			mainPanel.add(getStartButton(), null);
			mainPanel.add(getStopButton(), null);
			mainPanel.add(statusLabel, null);
			// The console must be in place before the welcome line below, because log writes into
			// it.
			mainPanel.add(getConsoleScroll(), null);
			
			log("Welcome to CL Buddy version 2.6");
			
			mainPanel.add(howOftenLabel, null);
			mainPanel.add(getIntervalCombo(), null);
			mainPanel.add(getClearButton(), null);
			mainPanel.add(phoneLabel, null);
			mainPanel.add(getPrefixField(), null);
			mainPanel.add(getAreaCodeField(), null);
			mainPanel.add(getLineNumberField(), null);
			mainPanel.add(carrierLabel, null);
			mainPanel.add(getCarrierCombo(), null);
			mainPanel.add(smsLabel, null);
			mainPanel.add(getSendSmsCheck(), null);
			// The bordered panels are added after the widgets they frame; with a null layout,
			// components added later are painted beneath earlier ones, so the borders sit behind
			// the controls.
			mainPanel.add(getSmsPanel(), null);
			mainPanel.add(getEmailPanel(), null);
			mainPanel.add(emailMessageLabel, null);
			mainPanel.add(getSendEmailCheck(), null);
			mainPanel.add(statusText, null);
			mainPanel.add(fullContentLabel, null);
			// This and the search-all box each check the license while being built, so creating
			// the panel verifies it twice.
			mainPanel.add(getFullContentCheck(), null);
			mainPanel.add(urlsLabel, null);
			mainPanel.add(getSearchUrlsCombo(), null);
			mainPanel.add(getAddButton(), null);
			mainPanel.add(multipleLabel, null);
			mainPanel.add(getSearchAllCheck(), null);
			mainPanel.add(getRemoveButton(), null);
		}
		return mainPanel;
	}
}
