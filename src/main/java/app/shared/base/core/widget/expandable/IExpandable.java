package app.shared.base.core.widget.expandable;

/** A cell that holds an ExpandableLayout and is told of its expanding and collapsing. */
public interface IExpandable {
}
