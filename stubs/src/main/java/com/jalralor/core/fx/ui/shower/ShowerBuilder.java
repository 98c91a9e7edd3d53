// Stand-in for the maker's core library: loads a controller's FXML view (XController beside it as
// X.fxml), then fills its @Init Shower fields and calls its @Init methods with the Initializer.
package com.jalralor.core.fx.ui.shower;

import com.jalralor.core.fx.ui.init.Initializer;
import com.jalralor.core.services.Services;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

public final class ShowerBuilder {

    private ShowerBuilder() {
    }

    public static Shower withoutScene(Class<?> controllerClass) throws IOException {
        String view = controllerClass.getSimpleName().replaceFirst("Controller$", "") + ".fxml";
        FXMLLoader loader = new FXMLLoader(controllerClass.getResource(view));
        Parent root = loader.load();
        Object controller = loader.getController();
        Shower shower = new Shower(root, controller);
        try {
            for (Field field : controllerClass.getDeclaredFields())
                if (field.isAnnotationPresent(Init.class) && field.getType() == Shower.class) {
                    field.setAccessible(true);
                    field.set(controller, shower);
                }
            for (Method method : controllerClass.getDeclaredMethods())
                if (method.isAnnotationPresent(Init.class)) {
                    method.setAccessible(true);
                    method.invoke(controller, Services.get(Initializer.class));
                }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        return shower;
    }
}
