/*
 * Background thread that walks the SenderList rows in order and sends each editor whose time is
 * set, pausing for that time in seconds. The run property switches the cycle on and off.
 * changeState, reset and close change shared state and then interrupt the thread, which wakes it
 * from a pause or from the indefinite sleep it takes while off. setStrings must have been called
 * before run is switched on, as the loop reads the list directly.
 */
package com.jalralor.stringeditor.app.ui.strategy;

import com.jalralor.core.property.ReadOnlyValueProperty;
import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.services.ServiceThread;
import com.jalralor.logger.RLogger;

import javafx.collections.ObservableList;

public final class StringsService extends ServiceThread {

    private final ValueProperty<Boolean> run = new ValueProperty<>(false);
    /**
     * Read-only view of run for observers of the on/off state.
     */
    public final ReadOnlyValueProperty<Boolean> IS_RUN = run.toReadOnly();

    private boolean exit = false;
    private volatile int position;

    private ObservableList<SenderList> strings;

    private StringsService() {}

    @Override
    public void run() {
        for (;;) {
            if (exit) return;
            while (run.get()) {
                // если у всех строк время -1 или 0, отключаем поток
                boolean offRun = true;
                for (int i = 0; i < strings.size(); i++) {
                    final int t;
                    // The UI may remove entries after the size check, here and below; the next pass
                    // reads the list again.
                    try { t = strings.get(i).getTimeInt(); }
                    catch (final IndexOutOfBoundsException removed) { offRun = false; break; }
                    if (t != -1 && t != 0) {
                        offRun = false;
                        break;
                    }
                }
                // changeState turns run off here, which ends the inner loop and parks the thread
                // until the next interrupt.
                if (offRun) { changeState(); continue; }

                if (!strings.isEmpty()) {

                    // следующая строка для отправки
                    position++;
                    // reset sets position to the size and setStrings to -1, so either way the next
                    // step goes to the first entry.
                    if (position >= strings.size()) position = 0;

                    final SenderList sl;
                    try { sl = strings.get(position); }
                    catch (final IndexOutOfBoundsException removed) { continue; }
                    final int t = sl.getTimeInt();
                    // Rows with an empty time are skipped without a pause.
                    if (t == -1) continue;

                    final StringEditor se = sl.getStringEditor();

                    if (StringEditor.isMode(se)) {
                        // Mode rows have no device of their own, so the first device in the list
                        // is used, and no pause follows.
                        se.sendMode(StringEditor.getDevice(strings), sl);
                        continue;
                    }

                    RLogger.msg("Msg:" + se.getText());
                    // отправим
                    se.send();

                    // поставим на паузу, если t != 0
                    if (t != 0) {
                        try {
                            // An interrupt from changeState or reset cuts the pause short, so
                            // after reset the next row sent is the first, without waiting out the
                            // rest of the pause.
                            Thread.sleep(t * 1000);
                        } catch (final InterruptedException ignore) {}
                    }
                } else changeState();
            }
            try {
                // Waits for an interrupt, after which the loop checks exit and run again.
                Thread.sleep(Long.MAX_VALUE);
            } catch (final InterruptedException ignore) {}
        }
    }

    @Override
    public Runnable close() {
        return () -> {
            if (run != null) run.set(false);
            exit = true;
            this.interrupt();
        };
    }

    public void reset() {
        position = strings.size();
        interrupt();
    }

    public void changeState() {
        run.set(!run.get());
        interrupt();
    }

    public void setStrings(final ObservableList<SenderList> strings) {
        this.strings = strings;
        this.position = -1;
    }
}
