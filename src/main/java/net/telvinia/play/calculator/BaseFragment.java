package net.telvinia.play.calculator;

import android.support.v4.app.Fragment;

/**
 * Base of the four calculator screens that MainUI swaps in R.id.content.
 */
public class BaseFragment extends Fragment {
}
