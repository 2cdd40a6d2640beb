/*
 * Shows a fixed screen with three exits: the back button and the back-title text both open
 * Forgot_pw with a reverse slide, while the done button opens Login and finishes this screen.
 */
package com.welvivex.app.bbguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class resend_confirm extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so it applies while the screen opens.
        overridePendingTransition(R.anim.right_to_left_in,R.anim.left_to_right_in);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resend_confirm);
        //回上頁
        Button backbutton = (Button)findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SINGLE_TOP reuses a Forgot_pw that is already on top, and this screen is not
                // finished, so it stays in the back stack.
                Intent create_ac = new Intent(resend_confirm.this, Forgot_pw.class);
                create_ac.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                v.getContext().startActivity(create_ac);
                overridePendingTransition(R.anim.left_to_right_out,R.anim.right_to_left_out);
            }
        });
        //回上頁文字
        TextView backtitle = (TextView)findViewById(R.id.backtitle);
        backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the back button's navigation for taps on the title text.
                Intent create_ac = new Intent(resend_confirm.this, Forgot_pw.class);
                create_ac.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                v.getContext().startActivity(create_ac);
                overridePendingTransition(R.anim.left_to_right_out,R.anim.right_to_left_out);

            }
        });
        //完成
        Button button = (Button)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done moves forward to Login and reuses that screen if it is already on top.
                Intent login = new Intent(resend_confirm.this, Login.class);
                login.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The transition is set right after startActivity. The done button finishes this
                // screen so back does not return to it.
                v.getContext().startActivity(login);
                overridePendingTransition(R.anim.right_to_left_in,R.anim.left_to_right_in);
                finish();
            }
        });
    }
}
