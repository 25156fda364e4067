/*
 * Activity subclass that adds nothing to the base class's creation step.
 */
package com.weltaria.h5;

import android.os.Bundle;

import com.weltaria.common.BaseAct;

public class DBTJSGameAct extends BaseAct  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
