/*
 * Fixed three-step pipeline: process parses the arguments into an AppState, builds a Program from
 * that state and the same arguments, then applies it. Each step's result feeds the next.
 * Subclasses supply the three steps and pass an instance to process.
 */
package unnamed;

/**
 * 引数を解析し、プログラムを組み立てて実行する。
 */
public abstract class Processor {
	/** 引数に合わせて処理する */
	protected static final void process(Processor thatProcessor, String[] arguments) {
		thatProcessor.apply(
			thatProcessor.build(
				thatProcessor.parse(arguments),
				arguments
			)
		);
	}

	/** 引数によってアプリを準備する */
	protected abstract AppState parse(String[] arguments);

	//--------------------------------------------------

	/** アプリに従ってジョブを準備する */
	protected abstract Program build(AppState state, String[] arguments);

	//--------------------------------------------------

	/** ジョブを実行する */
	protected abstract void apply(Program program);
}
