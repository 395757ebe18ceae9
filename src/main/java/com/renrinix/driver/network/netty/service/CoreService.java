/*
 * onCreate makes a one-thread Netty event loop, subscribes to outgoing texts on RxBus and starts
 * connect. A successful connect stores the channel. A failed connect, or the loss of a live
 * connection, calls reconnect, which clears the channel and schedules connect again after
 * RECONNECT_SECONDS on the same loop, unless stopped is set. The channel field is shared between
 * the event-loop thread and the RxBus delivery thread. onDestroy must set stopped before it closes
 * the channel so that no new attempt is scheduled.
 */
package com.renrinix.driver.network.netty.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renrinix.driver.form_mingdi.network_pin.API;
import com.renrinix.driver.utils.RxBus;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Keeps the connection to the push server (the host of {@link API#BASE_URL}, port setting
 * {@code push.port}) while started: each JSON text that comes in, one a line, is posted on RxBus
 * {@code com.renrinix.driver.action.receive}; each text posted on
 * {@code com.renrinix.driver.action} is sent. A lost connection is made again after a while.
 */
public class CoreService extends Service {

    private static final String RECEIVE = "com.renrinix.driver.action.receive";
    private static final String ACTION = "com.renrinix.driver.action";
    /**
     * Integer.getInteger reads a Java system property, not an app preference. When push.port is
     * absent or is not a number, the port is 8061.
     */
    private static final int PORT = Integer.getInteger("push.port", 8061);
    private static final int RECONNECT_SECONDS = 5;

    private EventLoopGroup group;
    /**
     * volatile because it is written on the event-loop thread and read on whatever thread RxBus
     * delivers on. null means there is no usable connection.
     */
    private volatile Channel channel;
    /**
     * Checked both when a retry is scheduled and when its timer fires, so a retry that was queued
     * just before onDestroy does not connect again.
     */
    private volatile boolean stopped;
    private Observable<String> actionObs;
    private Subscription actionSubscription;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A single thread runs the connects, the reads and the retry timers, so none of them
        // overlap.
        group = new NioEventLoopGroup(1);
        actionObs = RxBus.get().register(ACTION, String.class);
        actionSubscription = actionObs.subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // Reads the field once, so the null check and the write use the same channel even
                // if reconnect clears the field in between.
                Channel c = channel;
                if (c != null && c.isActive()) {
                    // Appends the newline that line framing needs. Texts posted while there is no
                    // active channel are dropped, not queued.
                    c.writeAndFlush(s + "\n");
                }
            }
        });
        connect();
    }

    private void connect() {
        new Bootstrap().group(group)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Splits incoming bytes at line ends. A line longer than 64 * 1024 = 65536
                        // bytes without a newline is not delivered.
                        ch.pipeline().addLast(new LineBasedFrameDecoder(64 * 1024),
                                new StringDecoder(CharsetUtil.UTF_8),
                                new StringEncoder(CharsetUtil.UTF_8),
                                new SimpleChannelInboundHandler<String>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, String msg) {
                                        // Posted from the event-loop thread, one post for each
                                        // complete line.
                                        RxBus.get().post(RECEIVE, msg);
                                    }

                                    @Override
                                    public void channelInactive(ChannelHandlerContext ctx) {
                                        // Fires when an established connection closes, whether the
                                        // server closed it or onDestroy did. In the second case,
                                        // stopped prevents the retry.
                                        reconnect();
                                    }
                                });
                    }
                })
                .connect(URI.create(API.BASE_URL).getHost(), PORT)
                .addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        if (future.isSuccess()) {
                            channel = future.channel();
                        } else {
                            // A failed attempt never became active, so channelInactive won't fire
                            // for it. This branch is what retries it.
                            reconnect();
                        }
                    }
                });
    }

    private void reconnect() {
        // Cleared first, so writes arriving from RxBus stop targeting the dead channel during the
        // wait.
        channel = null;
        if (!stopped) {
            group.schedule(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        connect();
                    }
                }
            }, RECONNECT_SECONDS, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onDestroy() {
        // Set before the close below, so the channelInactive that the close triggers does not
        // schedule another attempt.
        stopped = true;
        // Unregistering and unsubscribing stop outgoing texts from reaching a channel that is
        // being closed.
        RxBus.get().unregister(ACTION, actionObs);
        actionSubscription.unsubscribe();
        Channel c = channel;
        if (c != null) {
            c.close();
        }
        // A quiet period of 0 and a timeout of 1 second let the loop thread end quickly.
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        super.onDestroy();
    }
}
