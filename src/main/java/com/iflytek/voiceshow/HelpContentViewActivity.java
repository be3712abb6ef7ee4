/*
 * Shows help text passed in the intent extra, after replacing each literal two-character
 * backslash-n sequence with a real line break.
 */
package com.iflytek.voiceshow;

import android.os.Bundle;
import android.widget.TextView;

public class HelpContentViewActivity extends CustomBaseActivity {

    public static final String INTENT_HELP_TAG = "helpcontent";

    private String mHelpContent;
    private TextView mHelpContentView;
    /**
     * The Java literal "\\n" is two characters, a backslash followed by n, not a newline.
     */
    public static final String NEW_LINE_TAG = "\\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterView(R.layout.helpview);
        mHelpContentView = (TextView) findViewById(R.id.helptext);
        
        init(); 
        setMenuActTitle(getString(R.string.help));
        mHelpContentView.setText(mHelpContent);
    }
    
    private void init() {
        mHelpContent = (String) getIntent().getSerializableExtra(INTENT_HELP_TAG);
        if (mHelpContent != null) {
            int pos = mHelpContent.indexOf(NEW_LINE_TAG);
            // Each pass replaces the first match and searches again from the start. For example,
            // "a\nb\nc" written with literal backslashes becomes three lines after two passes. The
            // loop ends because the inserted newline can never form a new match.
            while (pos >= 0) {
                String prev = mHelpContent.substring(0, pos);
                String last = mHelpContent.substring(pos + NEW_LINE_TAG.length());
                mHelpContent = prev + "\n" + last;
                
                pos = mHelpContent.indexOf(NEW_LINE_TAG);
            }
        }
    }
}
