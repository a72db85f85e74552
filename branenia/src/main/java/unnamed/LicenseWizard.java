package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.branenia.Layout;
import com.nexes.wizard.Wizard;

import de.schlichtherle.license.LicenseContent;

/**
 * Help > License: the user picks a licence file, which is installed through the licence
 * manager; the wizard then shows the licence's subject, or the reason it was refused.
 */
public class LicenseWizard extends Wizard {

	public LicenseWizard(final AppLicenseManager licenseManager, Layout layout) {
		super(layout);
		final JLabel resultLabel = new JLabel("Choose your license file and press Open");
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(licenseManager.getFileFilter());
		fileChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any command other than approve, such as cancel, closes the wizard. After a pick
				// the chooser stays open, so another file can be tried.
				if(!JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())){
					getDialog().dispose();
					return;
				}
				try{
					LicenseContent content = licenseManager.install(fileChooser.getSelectedFile());
					resultLabel.setText("license installed: " + content.getSubject());
				}catch(Exception ex){
					resultLabel.setText("license refused: " + ex.getMessage());
				}
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(fileChooser, BorderLayout.CENTER);
		panel.add(resultLabel, BorderLayout.SOUTH);
		getDialog().setContentPane(panel);
	}
}
