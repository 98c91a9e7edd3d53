// Stand-in for the maker's core library: loads a controller's view into a Decorator window on a
// new stage.
package com.jalralor.core.fx.ui.window;

import com.jalralor.core.fx.ui.shower.Shower;
import com.jalralor.core.fx.ui.shower.ShowerBuilder;

import java.io.IOException;

import javafx.stage.Stage;

public final class DecoratorLoader {

    private final Shower shower;
    private final Decorator decorator;

    private DecoratorLoader(Shower shower, Decorator decorator) {
        this.shower = shower;
        this.decorator = decorator;
    }

    public static DecoratorLoader load(Class<?> controllerClass, boolean settingsButton, boolean showVersion,
                                       boolean showTitle, boolean resizable) throws IOException {
        Shower shower = ShowerBuilder.withoutScene(controllerClass);
        return new DecoratorLoader(shower,
                DecoratorBuilder.load(new Stage(), shower, settingsButton, showVersion, showTitle, resizable));
    }

    public Shower getShower() {
        return shower;
    }

    public Decorator getDecorator() {
        return decorator;
    }
}
