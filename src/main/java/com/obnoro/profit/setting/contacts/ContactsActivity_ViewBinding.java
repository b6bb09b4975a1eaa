/*
 * Connects ContactsActivity's view fields and click handler to its layout. It looks up each
 * required view by id and stores it in the activity's fields. Both icons get debounced listeners
 * that forward to OnClick. unbind reverses all of this exactly once.
 */
package com.obnoro.profit.setting.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class ContactsActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private ContactsActivity target;
    
    /**
     * Kept so that unbind can detach the listener from the back icon.
     */
    private View ivLeftView;
    
    private View ivRightView;
    
    public ContactsActivity_ViewBinding(ContactsActivity target)
    {
        // With no explicit root, the window's decor view is searched, so it covers the whole
        // activity layout.
        this(target, target.getWindow()
                .getDecorView());
    }
    
    public ContactsActivity_ViewBinding(final ContactsActivity target, View source)
    {
        this.target = target;
        
        View view;
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivLeft' and method 'OnClick'");
        target.ivLeft = Utils.castView(view, R.id.iv_back, "field 'ivLeft'", ImageView.class);
        ivLeftView = view;
        // ButterKnife's debouncing listener, which filters out rapid repeated clicks before
        // calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.OnClick(v);
            }
        });
        // The same OnClick handler serves both icons; it tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivAddContact' and method 'OnClick'");
        target.ivAddContact = Utils.castView(view, R.id.iv_right, "field 'ivAddContact'", ImageView.class);
        ivRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.OnClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_title, "field 'tvTitle'", TextView.class);
    }
    
    @Override
    public void unbind()
    {
        ContactsActivity target = this.target;
        if (target == null)
        {
            // A second call fails fast instead of clearing fields twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        
        target.rvList = null;
        target.ivLeft = null;
        target.ivAddContact = null;
        target.tvTitle = null;
        
        // Detaches the listeners so the views no longer keep a reference to the activity through
        // these callbacks.
        ivLeftView.setOnClickListener(null);
        ivLeftView = null;
        ivRightView.setOnClickListener(null);
        ivRightView = null;
    }
}
