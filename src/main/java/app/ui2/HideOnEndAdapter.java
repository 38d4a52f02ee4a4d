package app.ui2;

/** Hides the animated view (GONE) once its animation ends. */
public class HideOnEndAdapter extends HideAfterAnimListener {
}
