/*
 * Lists the devices from the DevicesStorage singleton in a JavaFX table, with summary labels for
 * uplink, downlink and device counts, and opens a detail view for a chosen device. initialize
 * builds the columns from the static factories, binds the table to the data list and asks for a
 * first reload. doReloadView then refills labels and rows from the DevicesStorage and
 * PSMessageStorage singletons and keeps the selected row. Each static factory binds a column's
 * preferred width to a fraction of the table width and reads one UUEndDevice property by name, so
 * other views can reuse them; status cells take their colour from DEVICE_STATUS_COLORS.
 */
package bratatix.wp.view;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import bratatix.utils.view.ColumnFormatter;
import bratatix.utils.view.TableUtils;
import bratatix.wp.controller.DevicesController;
import bratatix.wp.controller.MessageController;
import bratatix.wp.controller.PSMessageStorage;
import bratatix.wp.model.devices.DevicesStorage;
import bratatix.wp.model.devices.UUEndDevice;

@SuppressWarnings("WeakerAccess")
public class DevicesViewController extends BaseViewController {

    /**
     * Singleton fetched once in the constructor; it is the source for the uplink and downlink
     * totals in the header labels.
     */
    private PSMessageStorage messageStorage;
    /**
     * Receives the device picked with a row's Details button.
     */
    private MainViewController mainViewController;

    @FXML
    private Label labelEDCount;

    @FXML
    private Label labelEDsRegistered;

    @FXML
    private Label labelEDsConnected;

    @FXML
    private Label labelUplinksCount;

    @FXML
    private Label labelDownlinksCount;

    @FXML
    private Label labelLastChannel;

    @FXML
    private TableView<UUEndDevice> tableView;

    /**
     * Backing list for the table, bound once in initialize; doReloadView clears and refills it in
     * place, so the table never needs rebinding.
     */
    private final ObservableList<UUEndDevice> data=
            FXCollections.observableArrayList();

    // background color of the status cell, keyed by device status code
    public static final Map<Byte, String> DEVICE_STATUS_COLORS = new HashMap<Byte, String>();
    static {
        // Statuses missing from this map get no background, because the status cell falls back to
        // an empty style. Several statuses share a colour, so colour alone does not identify a
        // status.
        DEVICE_STATUS_COLORS.put(UUEndDevice.STATUS_CONNECTED,"#71A1F0");
        DEVICE_STATUS_COLORS.put(UUEndDevice.STATUS_REGISTERING,"#FEDF00");
        DEVICE_STATUS_COLORS.put(UUEndDevice.STATUS_DISCONNECTED,"#FFBE92");
        DEVICE_STATUS_COLORS.put(UUEndDevice.STATUS_NONE,"#BBBBBB");
        DEVICE_STATUS_COLORS.put(UUEndDevice.STATUS_INACTIVE,"#BBBBBB");
        DEVICE_STATUS_COLORS.put(UUEndDevice.STATUS_NOT_PROVISIONED,"#FF6600");
        DEVICE_STATUS_COLORS.put(UUEndDevice.STATUS_NOT_FOUND,"#FF6600");
        DEVICE_STATUS_COLORS.put(UUEndDevice.STATUS_REGISTERED,"#90EE90");
        DEVICE_STATUS_COLORS.put(UUEndDevice.STATUS_REJECTED,"#CC00CC");
        DEVICE_STATUS_COLORS.put(UUEndDevice.STATUS_UNDEFINED,"#F0833E");
    }




    public DevicesViewController(DevicesController devicesController, MessageController messageController, CommandStatusReceiver commandStatusReceiver, MainViewController mainViewController) {
        super(devicesController, messageController,commandStatusReceiver);
        // The message storage comes from its singleton rather than a parameter, unlike the
        // controllers passed in.
        messageStorage =PSMessageStorage.getInstance();
        this.mainViewController =mainViewController;
    }

    public void initialize() {
        // Drops any columns declared in the FXML so only the columns built below are shown.
        tableView.getColumns().clear();

        // The second argument is a fraction of the table width: at 1000 px the index column
        // prefers 50 px and the device column 250 px. The widths follow window resizes because
        // they are bindings, not fixed values.
        TableColumn<UUEndDevice, Integer> idxCol = createIdxCol(tableView, 0.05);
        TableColumn<UUEndDevice, String> deviceCol = createNameCol(tableView, 0.25);
        TableColumn<UUEndDevice, Byte> statusCol = createStatusCol(tableView, 0.10);
        TableColumn<UUEndDevice, Long> uplinksCol = createUplinksCol(tableView, 0.06);
        TableColumn<UUEndDevice, Long> downlinksCol = createDownlinksCol(tableView, 0.06);
        TableColumn<UUEndDevice, Date> dateCol =createDateCreatedCol(tableView,0.125);
        TableColumn<UUEndDevice, Short> regRssiCol =createRegRssiCol(tableView,0.055);
        TableColumn<UUEndDevice, Date> lastActivityCol =createLastActivityCol(tableView,0.125);
        TableColumn<UUEndDevice, Short> ulRssiCol =createUlRssiCol(tableView,0.075);

        TableColumn<UUEndDevice, String> endDeviceTypeCol = createEndDeviceTypeCol(tableView, 0.075);
        TableColumn<UUEndDevice, String> firmwareVersionCol = createFirmwareVersionCol(tableView, 0.075);
        TableColumn<UUEndDevice, Long> joinFoiCol = createJoinFoiCol(tableView, 0.055);


        // The edit column's cell value is the row's device itself, so the cell factory below gets
        // the whole UUEndDevice and not one field. Sorting is off because there is no meaningful
        // order.
        TableColumn<UUEndDevice, UUEndDevice> editColumn = TableUtils.column("", ReadOnlyObjectWrapper::new, 60);
        editColumn.prefWidthProperty().bind(tableView.widthProperty().multiply(0.10));
        editColumn.setSortable(false);
        editColumn.setCellFactory( col -> {
            // One button per cell, created once and reused each time the cell is recycled to a new
            // row.
            Button editButton = new Button("Details");
            TableCell<UUEndDevice, UUEndDevice> cell = new TableCell<UUEndDevice, UUEndDevice>() {
                @Override
                public void updateItem(UUEndDevice ed, boolean empty) {
                    super.updateItem(ed,empty);
                    // Empty rows below the last device get no button, so a press can never target
                    // a missing device.
                    if (empty) {
                        setGraphic(null);
                    } else {
                        setGraphic(editButton);
                    }
                }
            };
            // The device is looked up from the row when pressed, not captured when built, so a
            // recycled cell opens the device it shows now. The button reacts to mouse press only,
            // so keyboard activation does not open the detail view.
            editButton.setOnMousePressed(e -> showUuedDetailView(cell.getTableRow().getItem()));
            return cell ;
        });

        // Display order differs from creation order; this list alone sets which column appears
        // where.
        tableView.getColumns().addAll(idxCol, endDeviceTypeCol, deviceCol, statusCol, dateCol,regRssiCol, lastActivityCol,  ulRssiCol, uplinksCol, downlinksCol, firmwareVersionCol, joinFoiCol, editColumn);
        tableView.setItems(data);
        // reloadView comes from BaseViewController; it fills the labels and rows for the first
        // time.
        reloadView();
    }

    /**
     * Hands the device to the main view; it may be null if the row has no item.
     */
    public void showUuedDetailView(UUEndDevice uued) {
        mainViewController.displayEndDeviceView(uued);
    }

    @Override
    public void doReloadView() {
        // Saved before the list is cleared, because clearing data drops the selection; it is
        // restored at the end.
        UUEndDevice selectedDevice = tableView.getSelectionModel().getSelectedItem();

        labelUplinksCount.setText(Long.toString(messageStorage.getUplinksCount()));
        labelDownlinksCount.setText(Long.toString(messageStorage.getDownlinksCount()));

        labelEDCount.setText(Long.toString(DevicesStorage.getInstance().getDevices().size()));
        // Only STATUS_CONNECTED counts here, while the registered count below takes REGISTERING
        // and REGISTERED together. With devices CONNECTED, REGISTERED and REGISTERING the labels
        // read 3 total, 1 connected and 2 registered.
        long connectedCount = DevicesStorage.getInstance().getDevices().stream().filter(ed -> ed.getStatus() == UUEndDevice.STATUS_CONNECTED).count();
        labelEDsConnected.setText(Long.toString(connectedCount));

        long registeredCount = DevicesStorage.getInstance().getDevices().stream().filter(ed -> (ed.getStatus() == UUEndDevice.STATUS_REGISTERING || ed.getStatus() == UUEndDevice.STATUS_REGISTERED)).count();

        labelEDsRegistered.setText(Long.toString(registeredCount));

        // Rebuilt from scratch on each reload so that devices removed from storage also disappear
        // from the table.
        data.clear();

        for (UUEndDevice uuEndDevice : DevicesStorage.getInstance().getDevices()) {
            data.add(uuEndDevice);
        }
        // Reapplies whatever column sort the user chose, since the refilled list is in storage
        // order.
        tableView.sort();
        // Forces cells to redraw, so counters that changed inside the same device objects are
        // shown even where the row object is unchanged.
        tableView.refresh();
        // Restores the selection only if an equal device is still in the list after the refill.
        tableView.getSelectionModel().select(selectedDevice);
    }



    /**
     * Refreshes directly through doReloadView.
     */
    public void btnRefreshPressed() {
        doReloadView();
    }


    /**
     * Returns a sortable column of the device's status byte. Its cells show the status text and
     * colour the background from DEVICE_STATUS_COLORS.
     */
    public static TableColumn<UUEndDevice, Byte> createStatusCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, Byte> statusCol = new TableColumn<UUEndDevice, Byte>("Status");
        statusCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        statusCol.setSortable(true);
        // PropertyValueFactory finds the property by reflection from the name, so a renamed getter
        // leaves the column blank instead of failing at compile time.
        statusCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, Byte>("status"));
        statusCol.setCellFactory(column -> {
            return new TableCell<UUEndDevice, Byte>() {
                @Override
                protected void updateItem(Byte item, boolean empty) {
                    super.updateItem(item, empty);
                    // Recycled cells can move between rows and to empty rows, so each branch sets
                    // both text and style. Otherwise a cell would keep the previous row's colour.
                    if (item != null && !empty) {
                        setText(UUEndDevice.getStringForStatus(item));
                        // Boxed Byte keys match the map's autoboxed constants by value, so any
                        // status value not in the map yields null here.
                        String color = DEVICE_STATUS_COLORS.get(item);
                        if (color != null) {
                            setStyle("-fx-background-color:"+color);
                        } else {
                            setStyle("");
                        }
                    } else {
                        setText(null);
                        setStyle("");
                    }
                }
            };
        });
        return statusCol;
    }


    /**
     * Sortable column of the device's idx value; it is numeric, so it sorts as a number.
     */
    public static TableColumn<UUEndDevice, Integer> createIdxCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, Integer> idxCol = new TableColumn<UUEndDevice, Integer>("#");
        idxCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        idxCol.setSortable(true);
        idxCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, Integer>("idx"));
        return idxCol;
    }

    /**
     * Device column reads the name property as text.
     */
    public static TableColumn<UUEndDevice, String> createNameCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, String> deviceCol = new TableColumn<UUEndDevice, String>("Device");
        deviceCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        deviceCol.setSortable(true);
        deviceCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, String>("name"));
        return deviceCol;
    }

    /**
     * The uplink and downlink columns show per-device counters; the header labels show totals from
     * the message storage.
     */
    public static TableColumn<UUEndDevice, Long> createUplinksCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, Long> uplinksCol = new TableColumn<UUEndDevice, Long>("Uplinks");
        uplinksCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        uplinksCol.setSortable(true);
        uplinksCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, Long>("uplinksCounter"));
        return uplinksCol;
    }

    public static TableColumn<UUEndDevice, Long> createDownlinksCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, Long> downlinksCol = new TableColumn<UUEndDevice, Long>("Downlinks");
        downlinksCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        downlinksCol.setSortable(true);
        downlinksCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, Long>("downlinksCounter"));
        return downlinksCol;
    }

    /**
     * Headed "Date Connected" but fed from the dateAdded property; its cells format the Date with
     * the shared time and date pattern.
     */
    public static TableColumn<UUEndDevice, Date> createDateCreatedCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, Date> dateCol = new TableColumn<>("Date Connected");
        dateCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        dateCol.setSortable(true);
        dateCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, Date>("dateAdded"));
        dateCol.setCellFactory(new ColumnFormatter<>(DisplayConstants.SIMPLE_DATE_FORMAT_TIME_DATE));
        return dateCol;
    }

    /**
     * Reads registrationRssi; the value type is inferred from the declared Short column.
     */
    public static TableColumn<UUEndDevice, Short> createRegRssiCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, Short> regRssiCol = new TableColumn<>("Reg RSSI");
        regRssiCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        regRssiCol.setSortable(true);
        regRssiCol.setCellValueFactory(new PropertyValueFactory<>("registrationRssi"));
        return regRssiCol;
    }

    /**
     * Reads lastUplinkDate and formats it with the same pattern as the other date columns.
     */
    public static TableColumn<UUEndDevice, Date> createLastUplinkCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, Date> lastUplinkCol = new TableColumn<>("Last Uplink");
        lastUplinkCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        lastUplinkCol.setSortable(true);
        lastUplinkCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, Date>("lastUplinkDate"));
        lastUplinkCol.setCellFactory(new ColumnFormatter<>(DisplayConstants.SIMPLE_DATE_FORMAT_TIME_DATE));
        return lastUplinkCol;
    }

    /**
     * The Last Activity column also uses the shared date formatter, so both timestamp columns read
     * the same way.
     */
    public static TableColumn<UUEndDevice, Date> createLastActivityCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, Date> lastActivityCol = new TableColumn<>("Last Activity");
        lastActivityCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        lastActivityCol.setSortable(true);
        lastActivityCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, Date>("lastActivity"));
        lastActivityCol.setCellFactory(new ColumnFormatter<>(DisplayConstants.SIMPLE_DATE_FORMAT_TIME_DATE));
        return lastActivityCol;
    }

    /**
     * UL RSSI reads lastUplinkRssi, unlike the Reg RSSI column, which reads the value stored at
     * registration.
     */
    public static TableColumn<UUEndDevice, Short> createUlRssiCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, Short> ulRssiCol = new TableColumn<>("UL RSSI");
        ulRssiCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        ulRssiCol.setSortable(true);
        ulRssiCol.setCellValueFactory(new PropertyValueFactory<>("lastUplinkRssi"));
        return ulRssiCol;
    }



    /**
     * The device type and firmware version columns show plain strings that sort alphabetically.
     */
    public static TableColumn<UUEndDevice, String> createEndDeviceTypeCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, String> endDeviceTypeCol = new TableColumn<UUEndDevice, String>("Device Type");
        endDeviceTypeCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        endDeviceTypeCol.setSortable(true);
        endDeviceTypeCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, String>("endDeviceType"));
        return endDeviceTypeCol;
    }

    public static TableColumn<UUEndDevice, String> createFirmwareVersionCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, String> firmwareVersionCol = new TableColumn<UUEndDevice, String>("Firmware Version");
        firmwareVersionCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        firmwareVersionCol.setSortable(true);
        firmwareVersionCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, String>("firmwareVersion"));
        return firmwareVersionCol;
    }

    /**
     * The header is the raw property name joinFoi; values sort numerically as Long.
     */
    public static TableColumn<UUEndDevice, Long> createJoinFoiCol(TableView<UUEndDevice> tableView, double widthProperty) {
        TableColumn<UUEndDevice, Long> joinFoiCol = new TableColumn<UUEndDevice, Long>("joinFoi");
        joinFoiCol.prefWidthProperty().bind(tableView.widthProperty().multiply(widthProperty));
        joinFoiCol.setSortable(true);
        joinFoiCol.setCellValueFactory(new PropertyValueFactory<UUEndDevice, Long>("joinFoi"));
        return joinFoiCol;
    }

}
