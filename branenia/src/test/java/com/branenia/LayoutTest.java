/*
 * Drives the real window that Layout.main builds, finding it among the open frames, and checks its
 * menus, URL history, search start and finish, licence wizard and web help. The helpers reach
 * Layout's private fields and methods by reflection. They run calls and clicks on the event thread
 * and wait for them to end, so the assertions see the state those calls left. One window is built
 * for the whole class and shared by its tests, so tests that rely on the URL lists or the console
 * empty them first.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The window's jobs, through a Layout that main() builds.
 */
public class LayoutTest {
	/**
	 * Built once in startWindow and shared by every test here, so state left by one test is seen
	 * by the next.
	 */
	static Layout layout;
	/**
	 * Taken right after start, before any test clears or writes the console, so the welcome text
	 * can be checked whatever order the tests run in.
	 */
	static String consoleAtStart;

	@BeforeClass
	public static void startWindow() throws Exception {
		layout = startLayout();
		consoleAtStart = Layout.console.getText();
	}

	/** Runs main() and returns the new window once it shows. */
	static Layout startLayout() throws Exception {
		// Frames open before main() runs are remembered, so an older window, such as one another
		// test class built, is never returned.
		final List before = Arrays.asList(Frame.getFrames());
		Layout.main(new String[0]);
		final Layout[] found = new Layout[1];
		waitFor(new Callable() {
			public Object call() {
				Frame[] frames = Frame.getFrames();
				for(int i=0; i<frames.length; i++){
					// A frame must be a Layout, new since the snapshot, and showing; if several
					// match, the last one in getFrames order wins.
					if(frames[i] instanceof Layout && !before.contains(frames[i]) && frames[i].isShowing()){
						found[0] = (Layout)frames[i];
					}
				}
				return Boolean.valueOf(found[0] != null);
			}
		});
		// a frame is listed, and may read as showing, while still being built: let main()'s runnable end
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		return found[0];
	}

	/**
	 * Polls the condition every 50 ms and fails the test with "timed out" once 20 seconds pass;
	 * the condition must return a Boolean.
	 */
	static void waitFor(Callable condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while(!((Boolean)condition.call()).booleanValue()){
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static Object field(Object target, String name) throws Exception {
		// The field is looked up on Layout itself, not on the target's class, so the target must
		// be a Layout; setAccessible lets private fields be read.
		Field field = Layout.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/** Calls the private method of that name on the event thread. */
	static Object call(final Object target, String name, final Object[] args) throws Exception {
		// Methods are matched by name alone, so the first declared method of that name is used and
		// args must fit its parameters; anything it throws comes back wrapped in an
		// InvocationTargetException.
		Method[] methods = Layout.class.getDeclaredMethods();
		for(int i=0; i<methods.length; i++){
			if(methods[i].getName().equals(name)){
				final Method method = methods[i];
				method.setAccessible(true);
				final Object[] result = new Object[1];
				final Exception[] failure = new Exception[1];
				// invokeAndWait runs the method on the event thread and blocks until it ends;
				// result and exception travel out in arrays because the runnable can neither
				// return nor throw them.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try{
							result[0] = method.invoke(target, args);
						}catch(Exception ex){
							failure[0] = ex;
						}
					}
				});
				if(failure[0] != null){
					throw failure[0];
				}
				return result[0];
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * doClick runs the button's listeners before it returns, and invokeAndWait holds the caller
	 * until then, so changes the listeners make on the event thread are visible on return.
	 */
	static void click(final Object button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((javax.swing.AbstractButton)button).doClick();
			}
		});
	}


	/**
	 * Waits until a showing JDialog has exactly that title, for dialogs that open after the action
	 * that asks for them.
	 */
	static JDialog showingDialog(final String title) throws Exception {
		final JDialog[] found = new JDialog[1];
		waitFor(new Callable() {
			public Object call() {
				Window[] windows = Window.getWindows();
				for(int i=0; i<windows.length; i++){
					if(windows[i] instanceof JDialog && windows[i].isShowing() && title.equals(((JDialog)windows[i]).getTitle())){
						found[0] = (JDialog)windows[i];
					}
				}
				return Boolean.valueOf(found[0] != null);
			}
		});
		return found[0];
	}

	@Test
	public void startShowsFieldsHelpMenuAndWelcome() throws Exception {
		assertEquals("CL Buddy", layout.getTitle());
		// Menu positions are fixed: Help is the bar's first menu, and its three items come in this
		// order.
		JMenu help = layout.getJMenuBar().getMenu(0);
		assertEquals("Help", help.getText());
		assertEquals("How to Use CL Buddy (Web Help)", help.getItem(0).getText());
		assertEquals("Clear search history", help.getItem(1).getText());
		assertEquals("License", help.getItem(2).getText());
		assertTrue(((JComponent)field(layout, "urlCombo")).isShowing());
		assertTrue(((JComponent)field(layout, "emailField")).isShowing());
		assertTrue(consoleAtStart.startsWith("Welcome to CL Buddy version 2.6"));
	}

	@Test
	public void addAndRemoveUrls() throws Exception {
		JComboBox urlCombo = (JComboBox)field(layout, "urlCombo");
		JComboBox searchUrls = (JComboBox)field(layout, "searchUrlsCombo");
		JButton add = (JButton)field(layout, "addButton");
		JButton remove = (JButton)field(layout, "removeButton");
		// The shared window may hold URLs from other tests, so both lists start empty.
		urlCombo.removeAllItems();
		searchUrls.removeAllItems();

		// an empty entry is ignored
		urlCombo.setSelectedItem("");
		click(add);
		assertEquals(0, searchUrls.getItemCount());

		// six URLs, each added then removed: the history keeps the last five, with no repeats
		for(int i=0; i<=6; i++){
			urlCombo.setSelectedItem("http://feeds.example/search?q=" + Math.min(i, 5));
			click(add);
			assertEquals(1, searchUrls.getItemCount());
			assertEquals("http://feeds.example/search?q=" + Math.min(i, 5), searchUrls.getSelectedItem());
			click(remove);
			assertEquals(0, searchUrls.getItemCount());
		}
		assertEquals(5, urlCombo.getItemCount());
		assertEquals("http://feeds.example/search?q=1", urlCombo.getItemAt(0));
		assertEquals("http://feeds.example/search?q=5", urlCombo.getItemAt(4));

		// without a premium licence a second URL opens the premium dialog instead
		urlCombo.setSelectedItem("http://feeds.example/search?q=a");
		click(add);
		urlCombo.setSelectedItem("http://feeds.example/search?q=b");
		click(add);
		// Only the first URL went in; the second opened premiumDialog, which okButton then closes.
		assertEquals(1, searchUrls.getItemCount());
		assertTrue(((JDialog)field(layout, "premiumDialog")).isShowing());
		click(field(layout, "okButton"));
		assertFalse(((JDialog)field(layout, "premiumDialog")).isShowing());
		searchUrls.removeAllItems();
	}

	@Test
	public void startWithNoLicenseStopsAndEnablesWidgets() throws Exception {
		// Clearing the console first makes the "\ndone" check below see only this run's output.
		click(field(layout, "clearButton"));
		final JButton start = (JButton)field(layout, "startButton");
		click(start);
		// The search runs off the event thread; it is over once the console shows "done" on its
		// own line and the start button is enabled again.
		waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(Layout.console.getText().contains("\ndone") && start.isEnabled());
			}
		});
		assertTrue(Layout.console.getText().contains("no license installed or it has expired for machine "
				+ unnamed.MachineId.get() + ". Email: "));
		String[] widgets = {"intervalCombo", "sendFirstCheck", "urlCombo", "searchUrlsCombo", "addButton",
				"removeButton", "sendEmailCheck", "sendSmsCheck", "startButton"};
		for(int i=0; i<widgets.length; i++){
			assertTrue(widgets[i], ((JComponent)field(layout, widgets[i])).isEnabled());
		}
		// Stays disabled with no licence, while every widget listed above comes back enabled.
		assertFalse(((JComponent)field(layout, "fullContentCheck")).isEnabled());

		// a thread stopped before the search was started again leaves the new search running
		Thread newer = new Thread();
		// newer plays a search started after the one finishing: finishSearch must leave it in
		// searchThread and must not interrupt it.
		Field searchThread = Layout.class.getDeclaredField("searchThread");
		searchThread.setAccessible(true);
		searchThread.set(layout, newer);
		call(layout, "finishSearch", new Object[0]);
		assertTrue(field(layout, "searchThread") == newer && !newer.isInterrupted());
		// Reset so that no later test sees the unstarted thread.
		searchThread.set(layout, null);

		// finishing holds no lock of the frame's, which the event thread takes under the tree lock
		final JComponent interval = (JComponent)field(layout, "intervalCombo");
		// Disabling a widget gives finishSearch one to re-enable while the test holds the tree
		// lock below.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				interval.setEnabled(false);
			}
		});
		final Method finishSearch = Layout.class.getDeclaredMethod("finishSearch", new Class[0]);
		finishSearch.setAccessible(true);
		// Runs finishSearch through reflection on its own thread, not the event thread, so it can
		// sit blocked while the test goes on.
		final Thread finishing = new Thread() {
			public void run() {
				try{
					finishSearch.invoke(layout, new Object[0]);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		// getState synchronizes on the frame, so this thread can end only if finishing holds no
		// lock on the frame while it waits.
		Thread frameState = new Thread() {
			public void run() {
				layout.getState();
			}
		};
		// With the tree lock held here, finishing blocks on it; had it taken the frame's lock
		// first, frameState would still be alive after the 2-second join and the assertion would
		// fail.
		synchronized(layout.getTreeLock()){
			finishing.start();
			waitFor(new Callable() {
				public Object call() {
					return Boolean.valueOf(finishing.getState() == Thread.State.BLOCKED);
				}
			});
			frameState.start();
			frameState.join(2000);
			assertFalse("the frame's lock is held", frameState.isAlive());
		}
		// Leaving the synchronized block frees the tree lock, so finishing can end.
		finishing.join();
	}

	@Test
	public void licenseWizardRefusesAnInvalidFile() throws Exception {
		// A file whose text is no licence, written under target/, which must already exist.
		final File notALicense = new File("target/not-a-license.lic");
		FileWriter writer = new FileWriter(notALicense);
		writer.write("not a license");
		writer.close();
		final JMenuItem licenseItem = (JMenuItem)field(layout, "licenseItem");
		// the wizard is modal: clicking it blocks the event thread's caller until it closes
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				licenseItem.doClick();
			}
		});
		final JDialog wizard = showingDialog("CL Buddy");
		// Component 0 is the chooser and 1 the result label, the order in which LicenseWizard adds
		// them.
		final JFileChooser chooser = (JFileChooser)wizard.getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// approveSelection fires the chooser's action listener at once, which tries the
				// install and sets the label before this runnable ends.
				chooser.setSelectedFile(notALicense.getAbsoluteFile());
				chooser.approveSelection();
			}
		});
		JLabel label = (JLabel)wizard.getContentPane().getComponent(1);
		assertTrue(label.getText(), label.getText().startsWith("license refused: "));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Cancelling fires the listener with a command other than approve, which disposes
				// the dialog and lets the modal click return.
				chooser.cancelSelection();
			}
		});
		waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(!wizard.isShowing());
			}
		});
		// A refused file leaves both licence-gated checks disabled.
		assertFalse(((JComponent)field(layout, "fullContentCheck")).isEnabled());
		assertFalse(((JComponent)field(layout, "searchAllCheck")).isEnabled());
	}

	@Test
	public void webHelpFallsBackToTheHelpAddressDialog() throws Exception {
		// The item opens the "Online Help" dialog with the help address in urlText; the dialog is
		// hidden afterwards so it does not stay open for other tests.
		click(field(layout, "webHelpItem"));
		JDialog dialog = showingDialog("Online Help");
		assertEquals("http://help.example/home", ((javax.swing.JTextField)field(layout, "urlText")).getText());
		dialog.setVisible(false);
	}
}
