package valneRen.game.channel;

// Mall purchases through the channel's pay mode.
public class ChannelPay {
}
