/*
 * Defines a lite protobuf message holding an int version, field 1, and a nested Params message,
 * field 2, together with its Builder. One default instance is created and registered in the static
 * initializer, and the Builder, newBuilder and parseFrom all start from it. The protobuf runtime
 * reaches this class through l, which dispatches on MethodToInvoke to create instances, builders,
 * the field layout, the default instance and a shared parser. Two static helpers change fields
 * directly on a given message.
 */
package app.protos;

import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.CodedInputStream;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;
import com.google.crypto.tink.shaded.protobuf.Parser;
import com.google.crypto.tink.shaded.protobuf.RawMessageInfo;
import com.google.crypto.tink.shaded.protobuf.i1_2;

import java.io.IOException;

public final class VersionedParams extends GeneratedMessageLite
        implements MessageLiteOrBuilder {
    public static final class Builder extends GeneratedMessageLite.Builder
            implements MessageLiteOrBuilder {

        // Accessor constructor used when the message creates its builder.
        public Builder(MethodSwitchMapA unused) {
            // The argument is ignored; l passes null here.
            this();
        }

        @Override
        public final AbstractMessageLite.Builder e(AbstractMessageLite message) {
            // The cast throws ClassCastException for an AbstractMessageLite that is not a
            // GeneratedMessageLite.
            m((GeneratedMessageLite) message);
            return this;
        }

        @Override
        public final AbstractMessageLite.Builder e0(MessageLite other) {
            return super.g(other);
        }

        @Override
        public final i1_2 X(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Parses through the inherited l. f_5 below has the same body, so both entry points
            // read input identically and return this builder for chaining.
            l(input, extensionRegistry);
            return this;
        }

        @Override
        public final GeneratedMessageLite F() {
            return super.i();
        }

        @Override
        public final AbstractMessageLite.Builder f_5(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            l(input, extensionRegistry);
            return this;
        }

        @Override
        public final GeneratedMessageLite build() {
            return super.h();
        }

        @Override
        public final GeneratedMessageLite.Builder clone() {
            return super.j_3();
        }

        @Override
        public final GeneratedMessageLite c() {
            return a;
        }

        private Builder() {
            // Relies on DEFAULT_INSTANCE, which the outer class's static initializer sets before
            // defaultInstance can return it.
            super(VersionedParams.defaultInstance());
        }
    }

    /**
     * Wire field numbers are version 1 and params 2, even though the constants are declared in the
     * other order.
     */
    public static final int PARAMS_FIELD_NUMBER = 2;
    public static final int VERSION_FIELD_NUMBER = 1;
    private static final VersionedParams DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new VersionedParams();
        GeneratedMessageLite.registerDefaultInstance(VersionedParams.class, DEFAULT_INSTANCE);
    }

    private VersionedParams() {
    }

    public static void clearVersion(VersionedParams message) {
        // Zero is also the unset default, so a cleared version reads the same as one that was
        // never set.
        message.version_ = 0;
    }

    public static void setParams(VersionedParams message, Params params) {
        // getClass() makes a null params throw NullPointerException before the field is touched,
        // so this helper never stores null.
        params.getClass();
        message.params_ = params;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.k();
    }

    public static VersionedParams parseFrom(ExtensionRegistryLite extensionRegistry, ByteString data)
            throws InvalidProtocolBufferException {
        return (VersionedParams) GeneratedMessageLite.parseFrom(VersionedParams.defaultInstance(), data, extensionRegistry);
    }

    public static VersionedParams defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final Params getParams() {
        Params params;
        params = this.params_;
        // Never returns null: an unset params_ yields the shared Params default instance instead.
        if(params == null) {
            return Params.getDefaultInstance();
        }
        return params;
    }

    public final int getVersion() {
        return this.version_;
    }

    @Override
    public final GeneratedMessageLite.Builder a() {
        return super.x();
    }

    @Override
    public final GeneratedMessageLite.Builder b() {
        return super.s();
    }

    @Override
    public final GeneratedMessageLite c() {
        return n();
    }

    @Override
    public final Object l(GeneratedMessageLite.MethodToInvoke method) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new VersionedParams();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO: {
                // These strings must match the private field names below exactly, since the
                // runtime resolves the fields by name. Renaming a field means editing them too.
                Object[] fieldNames = new Object[]{
                    "version_", "params_"
                };
                return new RawMessageInfo(DEFAULT_INSTANCE, "", fieldNames);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser parser = PARSER;
                // PARSER is volatile and is re-read under the lock. Threads that race here
                // therefore create at most one parser, and each sees it fully built.
                if (parser == null) {
                    // Lazily create the parser once, guarded by the class lock.
                    synchronized (VersionedParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports the message as initialized; the SET case below stores nothing.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private static volatile Parser PARSER;
    private Params params_;
    private int version_;
}
