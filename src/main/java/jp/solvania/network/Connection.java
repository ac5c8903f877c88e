/*
 * Sends each message as two serialized objects, the command and then the value array, and the
 * receiving thread reads them back in the same pairs. send is synchronized, so two senders cannot
 * interleave their pairs. Reading stops at the first failure, such as the peer closing the stream.
 * The exception is then passed to the receivers, unless this side closed first.
 */
package jp.solvania.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一本のTCP接続です。コマンドEとシリアライズ可能な値の列からなるメッセージを送受信します。<br>
 * 受信したメッセージはstartの後、送られた順に全てのReceiverへ届けられます。
 */
public class Connection<E extends Enum<E>> implements Runnable
{
	private final Socket socket;
	private final ObjectOutputStream output;
	private final List<Receiver<E>> receivers = new CopyOnWriteArrayList<Receiver<E>>();
	/**
	 * Set by close on one thread and read by error on the receiving thread.
	 */
	private volatile boolean closed = false;

	public Connection(Socket socket) throws IOException
	{
		this.socket = socket;
		this.output = new ObjectOutputStream(socket.getOutputStream());
		// The stream header is flushed at once, because the peer's ObjectInputStream constructor
		// blocks until it reads this header. Without the flush, both ends could wait on each
		// other.
		this.output.flush();
	}

	/**
	 * 受信中に追加されたReceiverは次のメッセージから受け取ります。
	 */
	public void addReceiver(Receiver<E> receiver)
	{
		receivers.add(receiver);
	}

	/**
	 * この側から閉じた接続は、受信の終わりをどのReceiverにも伝えません。
	 */
	public void close() throws IOException
	{
		closed = true;
		socket.close();
	}

	/**
	 * 加えた順にReceiverへ例外を伝えます。途中でこの側から閉じられたら、残りのReceiverには伝えません。
	 */
	public void error(Exception exception)
	{
		for(Receiver<E> receiver : receivers)
			if(!closed)
				receiver.error(this, exception);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run()
	{
		try
		{
			// Built on the receiving thread, since its constructor waits for the peer's header.
			ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
			while(true)
			{
				E command = (E)input.readObject();
				Object[] objects = (Object[])input.readObject();
				for(Receiver<E> receiver : receivers)
				{
					try
					{
						receiver.receive(this, command, objects);
					}
					catch(Exception exception)
					{
						// A failing receiver gets its own exception, and the others still receive
						// the message.
						receiver.error(this, exception);
					}
				}
			}
		}
		catch(Exception exception)
		{
			error(exception);
		}
	}

	/**
	 * メッセージを送ります。閉じた後の送信は何もしません。
	 */
	public synchronized void send(E command, Object... objects)
	{
		try
		{
			output.writeObject(command);
			output.writeObject(objects);
			output.flush();
			// 同じオブジェクトを送り直しても変更後の状態が届くようにする
			output.reset();
		}
		catch(IOException exception)
		{
			error(exception);
		}
	}

	/**
	 * 受信したメッセージを届け始めます。
	 */
	public void start()
	{
		Thread thread = new Thread(this, "Connection");
		thread.setDaemon(true);
		thread.start();
	}
}
