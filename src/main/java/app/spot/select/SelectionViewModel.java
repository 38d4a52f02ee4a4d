/*
 * Keeps one Selection2 and publishes that same instance through setData each time either setter
 * changes its uri or label.
 */
package app.spot.select;

import android.net.Uri;

import app.model.ObservableViewModel;

public class SelectionViewModel extends ObservableViewModel<Selection2> {

    public final Selection2 selection = new Selection2();

    public void setUri(Uri uri) {
        selection.uri = uri;
        setData(selection);
    }

    public void setLabel(String label) {
        selection.label = label;
        setData(selection);
    }
}
