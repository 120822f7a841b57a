/*
 * Admin variant of the main view: it runs the shared main-view setup with the same stage and
 * controllers, then sets the admin window title and turns on displayInputPort.
 */
package bratatix.wp.admin.view;

import javafx.stage.Stage;

import bratatix.wp.controller.DevicesController;
import bratatix.wp.controller.MessageController;
import bratatix.wp.view.MainViewController;

public class AdminMainViewController extends MainViewController {
	
	public AdminMainViewController(Stage primaryStage, MessageController messageController, DevicesController devicesController) {
		super(primaryStage, messageController, devicesController);
		primaryStage.setTitle("Bratatix Admin Config Tool V1.0.10.14");
		this.displayInputPort = true;
	}
    
}
