/*
 * Builds the string editor UI in one of two modes: a standalone window on a given Stage, or
 * embedded in a host through StringEditorApi. Both constructors create the main frame controller
 * first and then load the string, number and sender-list editors, each of which attaches its root
 * to the main frame, so the main controller must exist before any load call. One device
 * ValueProperty is then passed to every controller, and initFileStorage registers the controllers
 * with a FileStorage and loads it. Only the standalone path assigns settings and sets up the
 * decorated window, the single-instance callback and the system tray.
 */
package com.jalralor.stringeditor.app;

import com.jalralor.core.fx.ui.JavaFX;
import com.jalralor.core.fx.ui.OS;
import com.jalralor.core.fx.ui.SystemTray;
import com.jalralor.core.fx.ui.init.Initializer;
import com.jalralor.core.fx.ui.shower.Shower;
import com.jalralor.core.fx.ui.shower.ShowerBuilder;
import com.jalralor.core.fx.ui.window.Decorator;
import com.jalralor.core.fx.ui.window.DecoratorBuilder;
import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.services.Services;
import com.jalralor.core.util.UniqueProgram;
import com.jalralor.filestorage.util.FileStorage;
import com.jalralor.logger.RLogger;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.settingsudp.SettingsController;
import com.jalralor.stringeditor.app.ui.MainFrameController;
import com.jalralor.stringeditor.app.ui.NumEditorController;
import com.jalralor.stringeditor.app.ui.SenderListController;
import com.jalralor.stringeditor.app.ui.StringEditorController;
import com.jalralor.updateapp.UpdateApp;

import java.io.File;
import java.io.IOException;

import javafx.application.Platform;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

public class AppLoader {

    /**
     * Port passed to UniqueProgram.createUniqueProgram together with the callback that reshows the
     * window.
     */
    private static final int SERVICE_PORT = 6514;

    private final Initializer initializer = Services.get(Initializer.class);
    private SettingsController settings;


    /**
     * Starts true and is set to false by the embedding constructor; being static, the flag is
     * shared by every AppLoader in the JVM.
     */
    public static boolean IS_APPLICATION = true;

    private Decorator window;
    private MainFrameController mainFrameController;
    private FileStorage fileStorage;

    /**
     * Standalone path used by AppStarter.start. The order matters here: the decorator is built
     * before the single-instance callback that reshows it, settings.initDefaultDevice runs before
     * its device property is read, and the stage is shown only after all wiring, with the update
     * check last.
     */
    AppLoader(Stage stage) throws IOException {
        initializer.finish();

        Image icon = getImg("icon.png");

        Shower mainShower = ShowerBuilder.withoutScene(MainFrameController.class);
        window = DecoratorBuilder.load(stage, mainShower, true, true, true, true);

        // The callback passes ifHideThenShow to Platform.runLater, so the window is changed on the
        // JavaFX application thread, where JavaFX requires UI changes to happen.
        UniqueProgram.createUniqueProgram(SERVICE_PORT, () -> {
            if (window != null) {
                Platform.runLater(window::ifHideThenShow);
            }
        });

        settings = SettingsController.getWindowAndController();

        mainFrameController = (MainFrameController) mainShower.getController();
        mainFrameController.deviceInit();
        stage.getIcons().add(icon);
        settings.getDecorator().getStage().getIcons().add(icon);

        StringEditorController strings = loadStringEditor();
        NumEditorController nums = loadNumEditor();
        SenderListController senderList = loadSenderList();
        // The string editor is handed senderList.getItems(), which links the two editors before
        // either receives the device.
        strings.setSenderListItems(senderList.getItems());

        settings.initDefaultDevice();
        ValueProperty<Device> d = settings.deviceValueProperty();

        senderList.setDevice(d);
        senderList.setStringEditorController(strings);
        nums.setDevice(d);
        strings.setDevice(d);
        // The storage folder is StringEditor under the path OS.getJalralorHome returns; this call
        // must come after all three controllers exist because it registers them.
        initFileStorage(strings, nums, senderList, OS.getJalralorHome("StringEditor"));
        mainFrameController.setDevice(d);

        window.setTitle(AppStarter.TITLE);
        window.setVersion(AppStarter.VERSION);
        window.setOnSettingsButtonAction(settings::show);

        loadSystemTray(stage, senderList);

        window.getStage().show();

        Services.get(UpdateApp.class).checkVersionWithNotification(window.getStage());

    }

    /**
     * Embedding path: the host supplies the device property and the save path, and no window, tray
     * or settings are created. IS_APPLICATION is cleared before anything else runs.
     */
    public AppLoader(StringEditorApi api) throws IOException {
        IS_APPLICATION = false;

        Shower mainShower = ShowerBuilder.withoutScene(MainFrameController.class);
        initializer.sleep();
        mainFrameController = (MainFrameController) mainShower.getController();

        StringEditorController strings = loadStringEditor();
        initializer.sleep();
        NumEditorController nums = loadNumEditor();
        initializer.sleep();
        SenderListController senderList = loadSenderList();
        initializer.sleep();

        strings.setSenderListItems(senderList.getItems());
        ValueProperty<Device> device = api.deviceValueProperty();

        senderList.setDevice(device);
        senderList.setStringEditorController(strings);
        nums.setDevice(device);
        strings.setDevice(device);

        initFileStorage(strings, nums, senderList, api.getProgramSavePath());
        // The host receives the storage only after initFileStorage has loaded it.
        api.setFileStorage(fileStorage);

        // A shown search panel works as in the standalone window: its pick becomes the host's device.
        if (api.isSearchDevicePanel())
            mainFrameController.deviceInit();
        mainFrameController.setDevice(device);

        mainFrameController.setShowingDevicePanel(api.isSearchDevicePanel());

        // The assembled main root goes to the host's setter last, once every controller is wired.
        api.getRoot().run(mainShower.getRoot());
    }

    /**
     * Builds the tray context menu in this order: sender service, settings, a separator, then
     * exit.
     */
    private void loadSystemTray(Stage stage, SenderListController senderList) {

        Image logout = getImg("logout.png");
        Image setting = getImg("setting.png");

        MenuItem mLogout = new MenuItem("Выход");
        MenuItem mSettings = new MenuItem("Настройки");
        MenuItem mSenderService = new MenuItem("Служба отправки строк");

        // Exit hides the stage at once and then, on a separate thread, saves the storage, closes
        // the main frame and calls System.exit; a failed save is only logged, so the program still
        // exits.
        mLogout.setOnAction(ignore -> {
            stage.hide();
            new Thread(() -> {
                try {
                    fileStorage.save();
                } catch (IOException e) {
                    RLogger.printStackTrace(e);
                }
                mainFrameController.close();
                System.exit(0);
            }).start();
        });
        mSettings.setOnAction(ignore -> settings.show());
        mSenderService.setOnAction(e -> senderList.startService());

        mLogout.setGraphic(JavaFX.createImageViewSquare(logout, 20));
        mSettings.setGraphic(JavaFX.createImageViewSquare(setting, 20));
        ImageView senderIV = JavaFX.createImageViewSquare(senderList.serviceImgValueProperty().get(), 20);
        // The tray icon follows the sender list's image property, and each new image is set inside
        // Platform.runLater so the ImageView is changed on the JavaFX thread.
        senderList.serviceImgValueProperty().addListener(newImg -> Platform.runLater(() -> senderIV.setImage(newImg)));
        mSenderService.setGraphic(senderIV);

        SeparatorMenuItem sp = new SeparatorMenuItem();
        ContextMenu m = new ContextMenu(mSenderService, mSettings, sp, mLogout);


        SystemTray.initSystemTray(getClass().getResource(programPath + "images/icon.png"), m, stage);

    }


    /**
     * Each loader builds a scene-less Shower, gives its root to the main frame and returns its
     * controller; it needs mainFrameController to be set already.
     */
    private NumEditorController loadNumEditor() throws IOException {
        Shower shower = ShowerBuilder.withoutScene(NumEditorController.class);
        NumEditorController controller = (NumEditorController) shower.getController();
        mainFrameController.setNumEditorRoot(shower.getRoot());
        return controller;
    }

    private StringEditorController loadStringEditor() throws IOException {
        Shower shower = ShowerBuilder.withoutScene(StringEditorController.class);
        StringEditorController controller = (StringEditorController) shower.getController();
        mainFrameController.setStringEditorRoot(shower.getRoot());
        return controller;
    }


    private void initFileStorage(StringEditorController strings, NumEditorController nums, SenderListController senderList, String programSavePath) throws IOException {

        // Creates the save directory, including any missing parents, when it does not exist yet.
        File dir = new File(programSavePath);
        if (!dir.exists())
            dir.mkdirs();

        // All state goes into one file named system.cpp in that directory; load runs after both
        // addListenClass calls, so every registered class is known to the storage when it loads.
        fileStorage = new FileStorage(new File(programSavePath, "system.cpp"));
        fileStorage.addListenClass(strings, nums, senderList);
        fileStorage.addListenClass(settings);

        fileStorage.load();
    }

    private SenderListController loadSenderList() throws IOException {
        Shower shower = ShowerBuilder.withoutScene(SenderListController.class);
        SenderListController controller = (SenderListController) shower.getController();
        mainFrameController.setSenderListRoot(shower.getRoot());
        return controller;
    }

    /**
     * Resolves a classpath image under programPath, e.g. "icon.png" becomes
     * "/com/jalralor/stringeditor/app/images/icon.png".
     */
    public static Image getImg(String s) {
        return JavaFX.createImage(AppLoader.class.getResource(programPath + "images/" + s));
    }

    /**
     * Classpath prefix used by getImg and by the tray icon; the trailing slash lets "images/" be
     * appended directly.
     */
    public static final String programPath = "/com/jalralor/stringeditor/app/";
}
