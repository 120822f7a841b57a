/*
 * Builds a JavaFX table column from a title, a preferred width and a function that picks an
 * observable property from each row item.
 */
package bratatix.utils.view;

import java.util.function.Function;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;

public class TableUtils {

    public static <S, T> TableColumn<S, T> column(String title, Function<S, ObservableValue<T>> property, double width) {
        TableColumn<S, T> column = new TableColumn<>(title);
        // The cell value factory hands the row item to the property function, so the cell follows
        // that property as it changes.
        column.setCellValueFactory(cellData -> property.apply(cellData.getValue()));
        column.setPrefWidth(width);
        return column;
    }
}
