package com.rennerel.mobileplatform.component;

import android.view.View;

/**
 * A menu whose items TextViewMenuFrame looks up by id.
 */
public interface ISimpleMenu {
    /**
     * Returns the item view of the given id, or null when it is not shown.
     */
    View getMenuItem(int id);
}
