/*
 * Lets ad objects schedule work on a UI-thread scheduler without keeping that scheduler alive. The
 * scheduler is held through a weak reference, and each call resolves it with getTarget. Once it
 * has been collected, calls log a warning and go to a scheduler whose methods do nothing, so the
 * action is dropped rather than failing.
 */
package com.zenrolio.foundation.android.advertising.provider;

import com.zenrolio.foundation.advertising.IAdExecutionContext;

import java.lang.ref.WeakReference;

import logging.Logger;
import logging.LoggerFactory;

import callbacks.ActionCallback;
import scheduling.AdActionScheduler;

/**
 * A container for IAd objects that need to know how to execute on a thread,
 * but should not create a strong reference to an object.
 */
public class WeakAdExecutionContext implements IAdExecutionContext
{
    private static final Logger log = LoggerFactory.getLogger("AdExecutionContext");

    private final WeakReference<AdActionScheduler> executionTarget;

    public WeakAdExecutionContext(AdActionScheduler target)
    {
        executionTarget = new WeakReference<AdActionScheduler>(target);
    }

    /**
     * The strong local holds the target for the rest of one call. After collection, each call
     * builds a new no-op scheduler.
     */
    private AdActionScheduler getTarget()
    {
        AdActionScheduler executeActionOnStrongRef = executionTarget.get();
        AdActionScheduler returnValue;

        if (executeActionOnStrongRef == null)
        {
            log.warning("Got request for execution context for expired object!  Will ignore action.");
            returnValue = new AdActionScheduler()
            {
                @Override
                public void post(ActionCallback action)
                {
                    // Do nothing
                }

                @Override
                public void invokeDelayed(ActionCallback action, int delay)
                {
                    // Do nothing
                }

                @Override
                public void cancelAction(ActionCallback action)
                {
                    // Do nothing
                }
            };
        }
        else
        {
            returnValue = executeActionOnStrongRef;
        }
        return returnValue;
    }

    @Override
    public void cancelAction(ActionCallback action)
    {
        getTarget().cancelAction(action);
    }

    /**
     * This overload posts immediately through post rather than calling invokeDelayed with a zero
     * delay.
     */
    public void scheduleOnUiThread(ActionCallback action)
    {
        getTarget().post(action);
    }

    @Override
    public void scheduleOnUiThread(ActionCallback action, int delay)
    {
        getTarget().invokeDelayed(action, delay);
    }
}
