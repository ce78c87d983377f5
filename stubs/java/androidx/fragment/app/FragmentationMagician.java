package androidx.fragment.app;

import java.util.List;

/**
 * Stand-in for Fragmentation's androidx.fragment.app.FragmentationMagician, which no registry
 * serves: reads the fragments a FragmentManager holds and whether its state is saved.
 */
public class FragmentationMagician {
    public static List<Fragment> getActiveFragments(FragmentManager fragmentManager) {
        return fragmentManager.getFragments();
    }

    public static boolean isStateSaved(FragmentManager fragmentManager) {
        return fragmentManager.isStateSaved();
    }
}
