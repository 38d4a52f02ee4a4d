package app.home;

public interface IndexSelectionListener {
    void onIndexSelected(int selected);
}
