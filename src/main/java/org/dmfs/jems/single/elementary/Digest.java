/*
 * Hashes a list of byte-array parts into one digest. value() uses Reduced to fold the parts, in
 * iteration order, into the MessageDigest taken from the generator; DigestFunction feeds in each
 * part's bytes. It then returns digest(). Changing the order of parts changes the result, because
 * the bytes are hashed as one concatenated stream.
 */
package org.dmfs.jems.single.elementary;

import java.security.MessageDigest;

import org.dmfs.jems.function.BiFunction;
import org.dmfs.jems.generator.Generator;
import org.dmfs.jems.iterable.elementary.Seq;
import org.dmfs.jems.single.Single;

/**
 * An {@link org.dmfs.jems.single.Single} that provides a digest of the parts, using the specified {@link MessageDigest} generator.
 */
public final class Digest implements Single<byte[]>
{
    private final Generator<MessageDigest> mMessageDigestGenerator;

    private final Iterable<Single<byte[]>> mParts;


    @SafeVarargs
    public Digest(Generator<MessageDigest> messageDigestGenerator, Single<byte[]>... parts)
    {
        // The varargs array is wrapped in a Seq so both constructors share the Iterable-based
        // path.
        this(messageDigestGenerator, new Seq<>(parts));
    }


    public Digest(Generator<MessageDigest> messageDigestGenerator, Iterable<Single<byte[]>> parts)
    {
        mMessageDigestGenerator = messageDigestGenerator;
        mParts = parts;
    }


    @Override
    public byte[] value()
    {
        // Each part's value() is computed here, on every call, not when the Digest is built.
        return new Reduced<>(mMessageDigestGenerator, new DigestFunction(), mParts).value().digest();
    }

    private final static class DigestFunction implements BiFunction<MessageDigest, Single<byte[]>, MessageDigest>
    {

        @Override
        public MessageDigest value(MessageDigest messageDigest, Single<byte[]> bytesSingle)
        {
            // update() changes the digest in place, and the same object is returned so the fold
            // carries one accumulator through all parts.
            messageDigest.update(bytesSingle.value());
            return messageDigest;
        }
    }
}
