/*
 * Extends ISupport with navigation for SupportFragment instances: replacing, starting with a
 * shared element, popping child fragments, and looking fragments up.
 */
package com.tordarel.idoto.fragmentation;

import android.view.View;

public interface ISupportFragment extends ISupport {
    /**
     * When addToBack is true, the replacement is meant to be added to the back stack.
     */
    void replaceFragment(SupportFragment toFragment, boolean addToBack);

    //添加跳转共享元素的Fragment
    void startWithSharedElement(SupportFragment targetFragment, View sharedElement, String sharedElementName);

    /**
     * Combines a request code for a result with a shared-element transition; sharedElementName
     * names the transition.
     */
    void startForResultWithSharedElement(SupportFragment targetFragment, int requestCode, View sharedElement, String sharedElementName);


    /**
     * 一般用于子fragment中,pop出自己(显示child fragment中的parent fragment)
     */
    void popChild();

    /**
     * 一般用于子fragment中,pop出自己(显示child fragment中的parent fragment)
     *
     * @param includeSelf true->包含自己 pop
     */
    void popToChild(Class<?> toClass, boolean includeSelf);

    /**
     * 一般用于子fragment中,pop出自己(显示child fragment中的parent fragment)
     *
     * @param includeSelf true->包含自己 pop
     */
    void popToChild(Class<?> toClass, boolean includeSelf, Runnable afterPopTransactionRunnable);

    /**
     * 取得顶层的Fragment
     */
    SupportFragment getTopChildFragment();

    /**
     * Returns a SupportFragment; unlike most methods here, it has no describing comment.
     */
    SupportFragment getPreFragment();

    <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass);
}
