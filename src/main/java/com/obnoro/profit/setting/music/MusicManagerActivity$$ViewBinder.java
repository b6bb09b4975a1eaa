/*
 * Wires five clickable views of a MusicManagerActivity layout to handler methods on the activity.
 * bind creates a ClickBinding, and its constructor looks up each view by resource id through the
 * Finder and attaches a debouncing click listener. Each listener passes the clicked View to the
 * matching method on the target. The description string given to findRequiredView names the
 * handler, for the error raised when the view is missing.
 */
package com.obnoro.profit.setting.music;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obnoro.profit.R;

public class MusicManagerActivity$$ViewBinder<T extends MusicManagerActivity> implements ViewBinder<T>
{

    public MusicManagerActivity$$ViewBinder()
    {
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source)
    {
        // All binding happens in the ClickBinding constructor, so the returned Unbinder is already
        // active when bind returns.
        return new ClickBinding<>(target, finder, source);
    }

    public static class ClickBinding<T extends MusicManagerActivity> implements Unbinder
    {
        public ClickBinding(final T target, Finder finder, Object source)
        {
            // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so
            // a rapid double tap on music_add reaches onAddMusic once.
            finder.findRequiredView(source, R.id.music_add, "method \'onAddMusic\'").setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view)
                {
                    target.onAddMusic(view);
                }
            });
            finder.findRequiredView(source, R.id.music_delete, "method \'onDelMusic\'").setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view)
                {
                    target.onDelMusic(view);
                }
            });
            // iv_back goes to the activity's onClick, which calls its overridden finish rather
            // than closing directly.
            finder.findRequiredView(source, R.id.iv_back, "method \'onClick\'").setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view)
                {
                    target.onClick(view);
                }
            });
            finder.findRequiredView(source, R.id.music_read, "method \'OnReadMusic\'").setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view)
                {
                    target.OnReadMusic(view);
                }
            });
            finder.findRequiredView(source, R.id.music_format, "method \'onFormat\'").setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view)
                {
                    target.onFormat(view);
                }
            });
        }

        /**
         * Does nothing, so all five listeners and their references to the target stay attached to
         * the views after unbind.
         */
        @Override
        public void unbind()
        {
        }
    }
}
