/*
 * Shows the help screen, where tapping the website text opens the online manual in a browser and
 * three taps on the list text start a forced table update in ActivityUpdateTables. setLink picks
 * the manual address from the app's language string when the view is created, before any tap can
 * need it. Analytics are recorded on every resume.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityUpdateTables;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.utils.Functions;

public class FragmentHelp extends Fragment {

    private Activity activity;
    private Context context;
    private Functions functions;
    private String url;
    private int counter;

    public FragmentHelp() {
        super(R.layout.fragment_help);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity, otherwise this cast throws ClassCastException; openLink
        // starts the browser through it.
        activity = (Activity) context;
        this.context = context;
        functions = new Functions(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        view.findViewById(R.id.textWebSite).setOnClickListener((v) -> {
            onWebsiteClick(v);
        });
        view.findViewById(R.id.textList).setOnClickListener((v) -> {
            onForceUpdateClick(v);
        });
        // Runs before the view is returned, so url is set by the time openLink can be called.
        setLink();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        new SetAnalytics(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setLink() {
        String lang = functions.getstr(R.string.language);
        // English is the default; only the exact language values "spanish" and "portuguese" switch
        // to another manual.
        url = "https://docs.example/shopping-expenses/manual/?lang=en"; //english
        if (lang.equals("spanish"))
            url = "https://docs.example/gastos-de-compras/manual/";
        if (lang.equals("portuguese"))
            url = "https://docs.example/despesas-de-compras/manual/?lang=pt-br";
    }

    public void onWebsiteClick(View view) {
        openLink();
    }

    public void onForceUpdateClick(View view) {
        // counter starts at 0, so taps one and two only count and the third opens the update; it
        // is never reset, so each later tap opens it again.
        counter++;
        if (counter >= 3) {
            forceUpdateTables();
        }
    }

    private void openLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    private void forceUpdateTables() {
        Intent activity = new Intent(context, ActivityUpdateTables.class);
        // The extra asks ActivityUpdateTables to force the table update.
        activity.putExtra("force_update_tables", true);
        startActivity(activity);
    }

}
