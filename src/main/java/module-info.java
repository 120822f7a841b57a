/**
 * Declares the module: JavaFX, JSON, CSV, WebSocket and other library dependencies; exports the
 * admin package and opens view and model packages for reflection, some only to javafx.base.
 */
module WP_ConfigTool_Admin {
	requires javafx.graphics;
	requires javafx.controls;
	requires javafx.media;
	requires javafx.base;
	requires javafx.web;
	requires javafx.swing;
	requires javafx.fxml;
	requires json.simple;
	requires java.logging;
	requires com.opencsv;
	requires org.apache.commons.lang3;
	requires junit;
	requires Java.WebSocket;
	requires controlsfx;
	requires java.sql;

    exports bratatix.wp.admin;
    opens bratatix.wp.view;
    opens bratatix.wp.model.messages to javafx.base;
    opens bratatix.wp.model.messages.pscommands;
    opens bratatix.wp.model.devices to javafx.base;
}
