/*
 * Shows a month calendar in a dialog with days after the current moment outside its range,
 * CalendarHolder.selectedDay highlighted, and the page opened on that day. Each tapped day goes to
 * the listener's onDateSelected, and the dialog then closes. Each page turn goes to onPageChanged
 * with the page's date and a flag that is true for a backward turn. eventDays lives here so a
 * listener can add markers and push the whole list to calendarView with setEvents. The listener
 * field has to be set before onCreateView, because the page-turn callbacks call it directly.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.ixnovex.clickcounter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class CalendarDialogFragment extends DialogFragment {
    public CalendarView calendarView;
    /**
     * Entries only accumulate: HistoryCalendarListener appends to this list and hands all of it to
     * setEvents.
     */
    public final List<EventDay> eventDays = new ArrayList();
    public CalendarListener listener;

    /**
     * Declares no methods of its own, so every concrete subclass, such as HistoryCalendarListener,
     * supplies both callbacks.
     */
    public static abstract class CalendarListenerAdapter implements CalendarListener {
    }

    public interface CalendarListener {
        void onDateSelected(Calendar calendar);

        void onPageChanged(Calendar calendar, boolean backward);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_date_picker, viewGroup, false);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Replaces the window's default background with the bg_transparent color resource.
                window.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.bg_transparent));
            }
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            // Window.FEATURE_NO_TITLE has to be requested before the dialog gets its
            // content, which happens after onCreateView.
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            // A tap outside the dialog cancels it.
            dialog3.setCanceledOnTouchOutside(true);
        }
        this.calendarView = (CalendarView) inflate.findViewById(R.id.v3DateCalendarView);
        // Any RuntimeException, or an OutOfDateRangeException from setDate, during calendar setup is
        // swallowed, so the inflated view is still returned.
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add(CalendarHolder.selectedDay);
            if (this.calendarView != null) {
                // The cap is the moment the view is built, not the start of today.
                Calendar now = Calendar.getInstance();
                this.calendarView.setMaximumDate(now);
            }
            if (this.calendarView != null) {
                // Only CalendarHolder.selectedDay is highlighted, and the page opens on it.
                this.calendarView.setHighlightedDays(arrayList);
            }

            CalendarView calendarView = this.calendarView;
            if (calendarView != null) {
                // setDate declares OutOfDateRangeException, which the catch below absorbs. When it
                // throws, the day-click and page-turn listeners below are never registered.
                calendarView.setDate(CalendarHolder.selectedDay);
            }

            if (this.calendarView != null) {
                this.calendarView.setOnDayClickListener(new OnDayClickListener() {
                    public void onDayClick(EventDay eventDay) {
                        CalendarListener dayListener = CalendarDialogFragment.this.listener;
                        if (dayListener != null) {
                            dayListener.onDateSelected(eventDay.getCalendar());
                        }
                        // Runs after notifying, so every day tap closes the dialog, even with no
                        // listener set.
                        CalendarDialogFragment.this.dismiss();
                    }
                });
            }

            if (this.calendarView != null) {
                this.calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
                    public void onChange() {
                        CalendarDialogFragment.this.listener.onPageChanged(CalendarDialogFragment.this.getCurrentPageDate(), false);
                    }
                });
            }

            if (this.calendarView != null) {
                this.calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
                    public void onChange() {
                        CalendarDialogFragment.this.listener.onPageChanged(CalendarDialogFragment.this.getCurrentPageDate(), true);
                    }
                });
            }
        } catch (RuntimeException | OutOfDateRangeException unused) {
        }
        // The initial page is reported as backward. The listener must be set before the view is
        // created to get it. With no calendar view, the date is the current time.
        CalendarListener pageListener = this.listener;
        if (pageListener != null) {
            pageListener.onPageChanged(getCurrentPageDate(), true);
        }
        return inflate;
    }

    public final Calendar getCurrentPageDate() {
        // Falls back to the current time when there is no calendar view or it returns null.
        Calendar currentPageDate = this.calendarView != null ? this.calendarView.getCurrentPageDate() : null;
        if (currentPageDate == null) {
            currentPageDate = Calendar.getInstance();
        }
        return currentPageDate;
    }
}
