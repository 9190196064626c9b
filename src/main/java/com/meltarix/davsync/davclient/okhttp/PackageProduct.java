/*
 * Describes this package as an HTTP product token with a fixed name and version plus a comment
 * made from the build variant. Both appendTo and toString pass straight through to the wrapped
 * commented product.
 */
package com.meltarix.davsync.davclient.okhttp;

import android.text.TextUtils;

import org.dmfs.httpessentials.types.CommentedProduct;
import org.dmfs.httpessentials.types.Product;
import org.dmfs.httpessentials.types.SafeToken;
import org.dmfs.httpessentials.types.SimpleComment;

/**
 * A {@link Product} that uniquely identifies the davsync package including version and build information.
 *
 */
public final class PackageProduct implements Product {
    private final Product delegate;


    public PackageProduct(String variantName)
    {
        // The comment joins the variant name and a fixed label with "; ". A variant "beta"
        // therefore yields the comment "beta; release".
        this.delegate = new CommentedProduct(
            new SafeToken("com.meltarix.davsync"),
            new SafeToken("9.15.3"),
            new SimpleComment(TextUtils.join("; ", new String[] { variantName, "release" })));
    }


    @Override
    public void appendTo(StringBuilder stringBuilder)
    {
        delegate.appendTo(stringBuilder);
    }


    @Override
    public String toString()
    {
        return delegate.toString();
    }
}
