/*
 * Edits one SiaIpAccount as a Swing panel: an account text field, an enabled check box, and a test
 * period split into a day field and an hh:mm:ss field behind a second check box. AbstractEditor
 * drives the cycle through initForm, initValidation, loadToForm and loadFromForm, with
 * editorObject as the shared account. loadToForm turns the stored test value into days, hours,
 * minutes and seconds for display, and loadFromForm rebuilds it as a total in seconds. The two
 * item listeners keep the dependent fields enabled only while their check boxes allow editing.
 */
package SOLVANO.SubscriberEditor;

import STAM.BaseObject.SiaIpAccount;
import STAM.Bundle;
import STAM.Calendar;

import SOLVANO.AbstractEditor;
import SOLVANO.DefaultEditor;
import SOLVANO.ValidException;

import Util.MaskFormatter;

public class PanelSiaIpAccountEditor extends AbstractEditor<SiaIpAccount>
{

	public PanelSiaIpAccountEditor(SiaIpAccount account)
	{
		// The base class keeps the account as editorObject, which every load method reads from or
		// writes to.
		super(account);
	}


	@Override
	protected void initForm()
	{
		// initComponents has to run first because the masks are installed on the text fields it
		// creates; with the order swapped, the fields would still be null.
		initComponents();
		initMask();
	}

	private void initMask()
	{
		// The two-digit mask limits the day field to 00..99, so the largest test period here is
		// just under 100 days.
		MaskFormatter mask = MaskFormatter.create("##",'0');
		mask.install(jFormattedTextDay);
		mask=MaskFormatter.create("##:##:##",'0');
		mask.install(jFormattedTextTime);
	}

	@Override
	protected void initValidation()
	{
		// Every control the user can change is hooked to the listeners supplied by the base class,
		// so any edit is reported to it.
		jTextFieldAccount.getDocument().addDocumentListener(getDocumentListener());
		jCheckBoxEnabled.addChangeListener(getChangeListener());
		jCheckBox1.addChangeListener(getChangeListener());
		jFormattedTextDay.getDocument().addDocumentListener(getDocumentListener());
		jFormattedTextTime.getDocument().addDocumentListener(getDocumentListener());
	}

	@Override
	protected void loadToForm()
	{
		jTextFieldAccount.setText(editorObject.getAccount());
		jCheckBoxEnabled.setSelected(editorObject.isEnabled());
		// Element 0 is days, 1 hours, 2 minutes and 3 seconds, which matches the order the day and
		// time fields show.
		int time[] = editorObject.getTestAsArray();
		int days = time[0];
		int hours = time[1];
		int minutes = time[2];
		int seconds = time[3];
		// A stored test value of 0 means the test is off, so the check box is cleared; its default
		// is selected, so this change fires jCheckBox1ItemStateChanged and greys out the time
		// fields.
		jCheckBox1.setSelected(editorObject.getTest()!=0);
		// Zero padding fills the masks exactly: 3 days shows as "03", and 1 h 5 min 9 s shows as
		// "01:05:09".
		jFormattedTextDay.setText(String.format("%02d", days));
		jFormattedTextTime.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
	}

	@Override
	protected void loadFromForm()
	{
		editorObject.setAccount(jTextFieldAccount.getText());
		editorObject.setEnabled(jCheckBoxEnabled.isSelected());
		if(jCheckBox1.isSelected())
		{
			// Integer.parseInt below throws NumberFormatException if the day text is not a plain
			// integer; nothing in this method catches it.
			Calendar c = new Calendar(jFormattedTextTime.getText());
			int day = Integer.parseInt(jFormattedTextDay.getText());
			// calendar fields: hour of day (0-23), minute, second
			int hour = c.get(Calendar.HOUR_OF_DAY);  
			int minute = c.get(Calendar.MINUTE);  
			int second = c.get(Calendar.SECOND);
			// The value is stored in seconds: day 02 and time 01:30:15 give 2*86400 + 1*3600 +
			// 30*60 + 15 = 178215.
			editorObject.setTest(day*3600*24+hour*3600+minute*60+second);
		}else
			editorObject.setTest(0);
	}

	@Override
	protected DefaultEditor.Validator createDefaultValidator()
	{
		// valid() always returns true, so no state of this form is rejected at this level.
		return new DefaultEditor.Validator()
		{
			@Override
			public boolean valid() throws ValidException
			{
				return true;
			}
		};
	}

	/** Initializes the form components and their layout. */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jLabel2 = new javax.swing.JLabel();
		jTextFieldAccount = new javax.swing.JTextField();
		jCheckBoxEnabled = new javax.swing.JCheckBox();
		jCheckBox1 = new javax.swing.JCheckBox();
		jLabelDays = new javax.swing.JLabel();
		jLabelTime = new javax.swing.JLabel();
		jFormattedTextTime = new javax.swing.JFormattedTextField();
		jFormattedTextDay = new javax.swing.JFormattedTextField();

		jLabel2.setText(Bundle.getString("SIAIP_acct")); // NOI18N

		jCheckBoxEnabled.setSelected(true);
		jCheckBoxEnabled.setText(Bundle.getString("Enabled")); // NOI18N
		// Both check boxes use item listeners, which Swing fires only on a real state change,
		// including calls to setSelected from loadToForm.
		jCheckBoxEnabled.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jCheckBoxEnabledItemStateChanged(evt);
			}
		});

		// The test box starts selected, so the time fields stay enabled until loading or the user
		// clears it.
		jCheckBox1.setSelected(true);
		jCheckBox1.setText(Bundle.getString("Communication control")); // NOI18N
		jCheckBox1.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jCheckBox1ItemStateChanged(evt);
			}
		});

		jLabelDays.setText(Bundle.getString("Dni")); // NOI18N

		jLabelTime.setText(Bundle.getString("Godziny")); // NOI18N

		jFormattedTextTime.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		jFormattedTextTime.setText("00:00:00");

		jFormattedTextDay.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		jFormattedTextDay.setText("00");

		// Vertically the panel stacks the enabled box, the account row, an 18-pixel gap, the test
		// box, then the day and time row; the baseline alignment keeps labels level with their
		// fields.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(jCheckBoxEnabled)
							.addComponent(jCheckBox1))
						.addGap(238, 258, Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addComponent(jLabel2)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jTextFieldAccount))
							.addGroup(layout.createSequentialGroup()
								.addComponent(jLabelDays)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jFormattedTextDay, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jLabelTime)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jFormattedTextTime, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, Short.MAX_VALUE)))
						.addContainerGap())))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jCheckBoxEnabled)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(jTextFieldAccount, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18)
				.addComponent(jCheckBox1)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelDays)
					.addComponent(jLabelTime)
					.addComponent(jFormattedTextTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(jFormattedTextDay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(99, Short.MAX_VALUE))
		);
	}// </editor-fold>//GEN-END:initComponents

	private void jCheckBox1ItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCheckBox1ItemStateChanged
		boolean enabled = jCheckBoxEnabled.isSelected();
		boolean tested = jCheckBox1.isSelected();
		// The time fields are editable only when the account is enabled and the test box is
		// ticked; the non-short-circuit & gives the same result as && here.
		jFormattedTextDay.setEnabled(enabled&tested);
		jFormattedTextTime.setEnabled(enabled&tested);
	}//GEN-LAST:event_jCheckBox1ItemStateChanged

	private void jCheckBoxEnabledItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCheckBoxEnabledItemStateChanged
		boolean enabled = jCheckBoxEnabled.isSelected();
		boolean tested = jCheckBox1.isSelected();
		// Turning the account off also locks the account name and the test box, and the time
		// fields follow the combined rule used by the test box handler.
		jTextFieldAccount.setEnabled(enabled);
		jCheckBox1.setEnabled(enabled);
		jFormattedTextDay.setEnabled(enabled&tested);
		jFormattedTextTime.setEnabled(enabled&tested);
	}//GEN-LAST:event_jCheckBoxEnabledItemStateChanged
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JCheckBox jCheckBox1;
	private javax.swing.JCheckBox jCheckBoxEnabled;
	private javax.swing.JFormattedTextField jFormattedTextDay;
	private javax.swing.JFormattedTextField jFormattedTextTime;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabelDays;
	private javax.swing.JLabel jLabelTime;
	private javax.swing.JTextField jTextFieldAccount;
	// End of variables declaration//GEN-END:variables
}
