package com.dalratix.android.infosoundbrowser.extensionprefetch;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfo;
import com.dalratix.android.infosoundbrowser.Browser;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A singleton that keeps at most three ExtensionPrefetch objects, newest first, and holds only
 * weak references to the service and the browser.
 */
public class PrefetchManager implements PrefetchStatusListener
{
    private static final String TAG = PrefetchManager.class.getSimpleName();

    private static WeakReference serviceRef;

    private static PrefetchManager instance;

    private ArrayList prefetches = new ArrayList();

    private WeakReference browserRef;

    // Prevent instantiation
    private PrefetchManager(InfosoundBrowserService aService)
    {
        // This writes the static field, so getInstance() only returns a manager once a service has
        // been registered and is still reachable.
        serviceRef  = new WeakReference(aService);
        prefetches.clear();
    }

    /**
     * Singleton provider. This object is to be retrieved by the Activity that pre-fetches for
     * the entity it is going to display.
     *
     * @return this singleton's instance. Returns {@code null} if the service hasn't been set up
     *  to support pre-fetching yet, or is no longer available.
     */
    public static synchronized PrefetchManager getInstance()
    {
        // The instance is hidden, not cleared, when the service is gone, so callers get null even
        // though the object still exists.
        if (serviceRef == null || serviceRef.get() == null)
        {
            return null;
        }
        return instance;
    }

    /**
     * Singleton provider. This object is to be retrieved by the Service that is setting up support
     * for pre-fetching.
     *
     * @param aService a strong reference that the Service must provide to this object. Note that
     *                 this instance will keep a weak reference to this Service.
     * @return this singleton's instance
     */
    public static synchronized PrefetchManager getOrCreate(InfosoundBrowserService aService)
    {
        // The check also fires when the old service has been collected, since a null referent
        // never equals aService; a stale singleton is dropped and rebuilt for the new service.
        if (serviceRef != null && serviceRef.get() != aService) // Service has changed?
        {
            serviceRef = null;
            instance = null;
        }

        if (instance == null)
            instance = new PrefetchManager(aService);

        return instance;
    }

    /**
     * Finds or creates a {@link ExtensionPrefetch} object associated with the given
     * {@code ContentInfo}. If no such object is in the list of previously created pre-fetches,
     * it's created. The returned object is moved to the front of the list.
     *
     * @param anInfo the {@code ContentInfo} to create a {@code ExtensionPrefetch} for
     * @return the newly or previously created pre-fetch associated with the given {@code ContentInfo},
     * or {@code null} if {@code anInfo} is {@code null}
     */
    public final ExtensionPrefetch prefetchFor(ContentInfo anInfo)
    {
        ExtensionPrefetch result = null;

        if (anInfo == null)
        {
            return result;
        }

        int contentId = anInfo.getId();
        ExtensionPrefetch prefetch = null;
        // find pre-fetch for given ContentInfo
        for (Iterator i = prefetches.iterator(); i.hasNext(); )
        {
            ExtensionPrefetch existing = (ExtensionPrefetch) i.next();
            // An entry without contentInfo is compared as id -1. The loop does not stop at a
            // match, so with duplicates the last, oldest match is reused.
            if (existing != null && (existing.contentInfo != null
                                     ? existing.contentInfo.getId()
                                     : -1) == contentId)
                prefetch = existing;
        }

        if (prefetch != null)
        {
            // The entry is taken out and re-added at index 0 to mark it as the most recently
            // requested.
            prefetches.remove(prefetch);
        }
        else
        {
            prefetch = new ExtensionPrefetch(anInfo,
                                             (InfosoundBrowserService)serviceRef.get(),
                                             this);
        }
        prefetches.add(0, prefetch);

        // keep at most three pre-fetches, cancelling the oldest ones
        for (int size = prefetches.size(); size > 3; size = prefetches.size())
        {
            ExtensionPrefetch removed = (ExtensionPrefetch) prefetches.get(prefetches.size() - 1);
            // Removing after cancelPreload() is harmless if the status callback already took the
            // entry out, because removing an absent element changes nothing.
            removed.cancelPreload();
            prefetches.remove(removed);
        }

        return prefetch;
    }

    /**
     * Looks up the {@code ExtensionPrefetch} matching the given {@code referenceId},
     * cancels it and removes it from the list.
     *
     * @param referenceId the {@code referenceId} to look for
     */
    public final void removePrefetch(int referenceId)
    {
        // find pre-fetch for given referenceId
        ExtensionPrefetch prefetch = null;
        for (Iterator i = prefetches.iterator(); i.hasNext(); )
        {
            ExtensionPrefetch existing = (ExtensionPrefetch) i.next();
            if (existing != null && existing.referenceId == referenceId)
            {
                prefetch = existing;
            }
        }

        if (prefetch != null)
        {
            prefetch.cancelPreload();
            prefetches.remove(prefetch);
        }
    }

    /**
     * Sets the {@code Browser} instance to be linked with this object.
     * This object keeps only a weak reference to it.
     *
     * @param aBrowser the {@code Browser} instance to be linked, or {@code null} to clear it
     */
    public final void setBrowser(Browser aBrowser)
    {
        if (aBrowser != null)
        {
            browserRef = new WeakReference(aBrowser);
            return;
        }
        browserRef = null;
    }

    /**
     * Receives the notification when a {@code ExtensionPrefetch} has changed its status. This object
     * will remove a Pre-fetch instance from its internal list when its status has been set to some end status
     * ({@code FINISHED}, {@code CANCELED}).
     *
     * @param aPrefetch the {@code ExtensionPrefetch} instance whose status changed
     * @param aNewStatus the new status aPrefetch has switched to
     */
    @Override
    public final void onStatusChanged(ExtensionPrefetch aPrefetch, ExtensionPrefetch.PrefetchStatus aNewStatus)
    {
        switch (aNewStatus)
        {
            case FINISHED:
            case CANCELED:
                // Finished or cancelled prefetches leave the list, and an entry that is not
                // present is ignored.
                prefetches.remove(aPrefetch);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the {@code Browser} object last provided to this singleton.
     *
     * @return the last {@code Browser} object provided to this singleton, or {@code null}
     * if none was provided or it is no longer available
     */
    public final Browser getBrowser()
    {
        if (browserRef != null)
            return (Browser) browserRef.get();
        return null;
    }
}
