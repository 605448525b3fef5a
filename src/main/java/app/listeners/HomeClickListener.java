package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentHome;

/**
 * Click listener for eleven FragmentHome buttons; kind 0 to 9 pick the first ten handlers, and 10
 * or any other value the eleventh.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentHome home;

    public HomeClickListener(FragmentHome home, int kind) {
        this.kind = kind;
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                FragmentHome.onFirstButtonClick(home, view);
                break;
            case 1:
                FragmentHome.onSecondButtonClick(home, view);
                break;
            case 2:
                FragmentHome.onThirdButtonClick(home, view);
                break;
            case 3:
                FragmentHome.onFourthButtonClick(home, view);
                break;
            case 4:
                FragmentHome.onFifthButtonClick(home, view);
                break;
            case 5:
                FragmentHome.onSixthButtonClick(home, view);
                break;
            case 6:
                FragmentHome.onSeventhButtonClick(home, view);
                break;
            case 7:
                FragmentHome.onEighthButtonClick(home, view);
                break;
            case 8:
                FragmentHome.onNinthButtonClick(home, view);
                break;
            case 9:
                FragmentHome.onTenthButtonClick(home, view);
                break;
            // Also reached by negative or too large kinds.
            default:
                FragmentHome.onEleventhButtonClick(home, view);
        }
    }
}
