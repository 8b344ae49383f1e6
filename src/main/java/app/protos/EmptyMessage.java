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

public final class EmptyMessage extends GeneratedMessageLite
        implements MessageLiteOrBuilder {
    public static final class Builder extends GeneratedMessageLite.Builder
            implements MessageLiteOrBuilder {

        // Accessor constructor used when the message creates its builder.
        public Builder(EmptyMessageSwitchMap unused) {
            this();
        }

        @Override
        public final i1_2 X(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            l(input, extensionRegistry);
            return this;
        }

        @Override
        public final GeneratedMessageLite F() {
            return super.i();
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

        @Override
        public final AbstractMessageLite.Builder e(AbstractMessageLite message) {
            m((GeneratedMessageLite) message);
            return this;
        }

        @Override
        public final AbstractMessageLite.Builder e0(MessageLite other) {
            return super.g(other);
        }

        @Override
        public final AbstractMessageLite.Builder f_5(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            l(input, extensionRegistry);
            return this;
        }

        private Builder() {
            super(app.protos.EmptyMessage.defaultInstance());
        }
    }

    private static final app.protos.EmptyMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new app.protos.EmptyMessage();
        GeneratedMessageLite.registerDefaultInstance(app.protos.EmptyMessage.class, DEFAULT_INSTANCE);
    }

    private EmptyMessage() {
    }

    public static app.protos.EmptyMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static app.protos.EmptyMessage parseFrom(ExtensionRegistryLite extensionRegistry, ByteString data)
            throws InvalidProtocolBufferException {
        return ((app.protos.EmptyMessage) GeneratedMessageLite.parseFrom(app.protos.EmptyMessage.defaultInstance(), data, extensionRegistry));
    }

    public static app.protos.EmptyMessage defaultInstance() {
        return DEFAULT_INSTANCE;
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
                return new EmptyMessage();
            case NEW_BUILDER:
                return new EmptyMessage.Builder(null);
            case BUILD_MESSAGE_INFO:
                return new RawMessageInfo(app.protos.EmptyMessage.defaultInstance(), "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    // Lazily create the parser once, guarded by the class lock.
                    synchronized (app.protos.EmptyMessage.class) {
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
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private static volatile Parser PARSER;
}
