/*
 * Shows a dialog where the user enters a name and two URLs for a new newspaper, then inserts it
 * through the content resolver as a favorite added by the user. onCreateDialog inflates the entry
 * form and keeps it in textEntryView. onResume then takes over the positive button, so a click
 * checks the name first and closes the dialog only after an insert.
 */
package com.fenvonex.spainnewspapers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class AddNewspaperDialogFragment extends DialogFragment {
	/**
	 * Set in onCreateDialog and read by the positive-button handler, so that handler can only run
	 * after the dialog has been created.
	 */
	View textEntryView;
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        textEntryView = getActivity().getLayoutInflater().inflate(
		        R.layout.alert_dialog_add_newspaper, null);
        
        // The positive button gets a null listener here because its real handler is attached in
        // onResume. Without that handler, the stock AlertDialog would close on every click, even
        // when the name is empty.
        builder.setView(textEntryView)		
		        .setTitle(R.string.alert_dialog_add_newspaper_title)
					.setPositiveButton(R.string.alert_dialog_ok,
					null)
					.setNegativeButton(R.string.alert_dialog_cancel,
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog,
					                int whichButton) {
				
					        }
				    });
        
        return builder.create();
    }
    
    
    @Override
	public void onResume() {
		super.onResume();
		
		// getButton returns the button only once the dialog has been shown, and the fragment has
		// shown it by the time onResume runs.
		final AlertDialog d = (AlertDialog)getDialog();
		Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE); 
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Dont let the dialog dismiss, do validations and then call dismiss().
            	 TextView errorMessage = (TextView) textEntryView.findViewById(R.id.error_message);

				// Get edittexts
				EditText newspaperNameEdit = (EditText) textEntryView
						.findViewById(R.id.newspaper_name_edit);
				EditText newspaperURLEdit = (EditText) textEntryView
						.findViewById(R.id.newspaper_url_edit);
				EditText newspaperWebURLEdit = (EditText) textEntryView
				        .findViewById(R.id.newspaper_web_url_edit);

				// Get Strings
				String newspaperName = newspaperNameEdit.getText().toString();
				String newspaperURL = newspaperURLEdit.getText().toString();
				String newspaperWebURL = newspaperWebURLEdit.getText().toString();
				
				// Only the name is checked; an empty URL is stored as an empty string. On an empty
				// name the dialog stays open and shows the error text.
				if (newspaperName.equals("")) {
					errorMessage.setText(R.string.error_name_cant_empty);
				}
				else {
					ContentValues values = new ContentValues();
				    // Single quotes become backticks, so "L'Equipe" is stored as "L`Equipe", and
				    // this one value serves as both key and display name.
				    newspaperName = newspaperName.replace("'", "`");
					values.put("newspaper_key", newspaperName);
					values.put("newspaper_name", newspaperName);
					values.put("newspaper_url", newspaperURL);
					values.put("newspaper_web_url", newspaperWebURL);
					values.put("newspaper_type", "user");
					values.put("newspaper_addedby", "user");
					values.put("counter", 0);
					values.put("newspaper_is_favorite", 1);
					values.put("newspaper_is_deleted", 0);
					values.put("newspaper_order", 1);

					getActivity().getContentResolver().insert(NewspapersDbAdapter.URI_NEWSPAPERS_DATA,
					        values);
					
					d.dismiss();
				}
            }
        });
	}
}
