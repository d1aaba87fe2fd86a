package unnamed;

import android.app.Fragment;

/**
 * The fragment type that the app's tabs extend.
 */
public class BaseFragment extends Fragment {
}
