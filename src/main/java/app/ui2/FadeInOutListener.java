package app.ui2;

/** For a fade in: the view is made visible as the fade starts. */
public class FadeInOutListener extends ShowOnStartAnimListener {
}
