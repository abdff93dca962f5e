/*
 * Shows an HTML string in a dialog. showDialog inflates a new layout into the window, shows the
 * dialog if it is hidden, loads the string into the layout's WebView, and dismisses the dialog on
 * a click on the root view or a touch outside it.
 */
package com.zenvatia.main.conference.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.zenvatia.main.R;

public class AgendaInfoDialog extends Dialog implements View.OnClickListener
{

    public AgendaInfoDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public void showDialog(String tipStr)
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_agenda_info_dialog, null);
        getWindow().setContentView(view);
        setCanceledOnTouchOutside(true);
        if (!isShowing())
        {
            show();
        }
        // The WebView comes from the layout inflated in this call, so each call replaces earlier
        // content.
        WebView webcontent = (WebView) view.findViewById(R.id.web_content);
        webcontent.loadDataWithBaseURL("about:blank", tipStr, "text/html", "utf-8", null);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        dismiss();
    }
}
