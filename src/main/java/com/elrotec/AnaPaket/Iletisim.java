/*
 * Shows a contact dialog. onCreateView inflates the layout and fills three text views with fixed
 * text. It makes two of them clickable: one opens a store web page in a browser, and the other
 * opens the phone dialer with a number already entered. onResume runs once the dialog window
 * exists; it stretches the window to full width and content height, centres it and sets its title.
 */
package com.elrotec.AnaPaket;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrotec.R;

public class Iletisim extends DialogFragment {
    TextView txt,txt1,txt2,txt3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iletisim, container, false);
        txt=view.findViewById(R.id.textView);
        txt1=view.findViewById(R.id.textView1);
        txt2=view.findViewById(R.id.textView2);
        txt3=view.findViewById(R.id.textView3);
        // The trailing newline leaves a blank line under the intro text, above the clickable link
        // line.
        txt.setText("Diğer Uygulamalarıma aşağıdaki linkten ulaşabilirsiniz.\n");
        txt1.setText("ÖRNEK YAZILIM");
        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an https URI hands the link to whichever installed app handles
                // web links; startActivity throws ActivityNotFoundException if no app can.
                Uri uriUrl = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });
        txt2.setText("Masaüstü programla entegre çalışır.Uygulamayı kullanabilmek için lütfen iletişime geçin.");
        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only puts the number into the dialer and the user still has to press
                // call, so no call permission is needed.
                Intent intentAtama=new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel","+900000000000",null));
                startActivity(intentAtama);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window attributes are read, changed and written back with setAttributes, because the
        // width and height change takes effect only when the attributes are set again.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setTitle("İLETİŞİM");
        super.onResume();
    }


}
