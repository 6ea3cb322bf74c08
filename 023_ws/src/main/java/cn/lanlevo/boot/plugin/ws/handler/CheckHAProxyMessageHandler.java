/*
 * Decides once per connection whether the first bytes carry a PROXY protocol header, adjusting the
 * pipeline and then leaving it.
 */
package cn.lanlevo.boot.plugin.ws.handler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.ProtocolDetectionState;
import io.netty.handler.codec.haproxy.HAProxyMessageDecoder;

import java.util.List;

/**
 * PROXY 协议可选: 首字节是 PROXY 头时保留 haproxy 解码器, 是普通 HTTP 时移除两个 haproxy 处理器;
 * 字节不够判断时等待. 判断后移除自身, 已收到的字节交给后面的处理器.
 */
public class CheckHAProxyMessageHandler extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // Detection looks at the bytes received so far; with too few bytes to decide, the answer
        // is NEEDS_MORE_DATA.
        ProtocolDetectionState state = HAProxyMessageDecoder.detectProtocol(in).state();
        if (state == ProtocolDetectionState.NEEDS_MORE_DATA) {
            // Returning with nothing added to out keeps the bytes buffered, and decode runs again
            // when more arrive.
            return;
        }
        // INVALID means the data is not a PROXY header, so the two haproxy handlers are removed by
        // name; these names must exist in the pipeline or Netty's remove throws
        // NoSuchElementException.
        if (state == ProtocolDetectionState.INVALID) {
            ctx.pipeline().remove("haproxy-decoder");
            ctx.pipeline().remove("haproxy-handler");
        }
        // Removing a ByteToMessageDecoder passes its buffered bytes on to the next handler, so
        // nothing read so far is lost.
        ctx.pipeline().remove(this);
    }
}
