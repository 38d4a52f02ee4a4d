package app.shared.base.core.widget.expandable;

/**
 * The owner of an ExpandableLayout's content, handed to it through setIExpandable.
 */
public interface IExpandable {
}
