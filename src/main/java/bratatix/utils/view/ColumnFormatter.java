/*
 * Builds JavaFX table cells that show each item as text made by one shared java.text.Format, so
 * the class can serve as a column's cell factory.
 */
package bratatix.utils.view;

import java.text.Format;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class ColumnFormatter<S, T> implements Callback<TableColumn<S, T>, TableCell<S, T>> {

    private final Format format;

    public ColumnFormatter(Format format) {
        this.format = format;
    }

    @Override
    public TableCell<S, T> call(TableColumn<S, T> column) {
        return new TableCell<S, T>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused, so one that turns empty or gets a null item has its text
                // cleared instead of formatted.
                setText(item == null || empty ? null : format.format(item));
            }
        };
    }
}
