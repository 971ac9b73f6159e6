/*
 * Supplies ready-made RxJava observers. One logs every lifecycle event under a tag. The other
 * ignores values and completion but prints the stack trace of any error.
 */
package nl.obrorex.polertiek.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observer;
import rx.Subscriber;
import rx.observers.Subscribers;

public final class Observers {

	/**
	 * A single stateless observer that silent() reuses for every call.
	 */
	private static final Observer<Object> EMPTY = new Observer<Object>() {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
		}

		@Override
		public void onNext(Object o) {

		}
	};

	private Observers() {
	}

	public static <T> Observer<T> log(final String pTag) {
		// A Subscriber rather than a plain Observer, so onStart is called when subscription begins
		// and before any item.
		return new Subscriber<T>() {
			Logger logger = LoggerFactory.getLogger("observer: " + pTag);

			{
				logger.info("created");
			}

			@Override
			public void onCompleted() {
				logger.info("completed");
			}

			@Override
			public void onError(Throwable t) {
				logger.error("error: ", t);
			}

			@Override
			public void onNext(T pResult) {
				// An explicit check, because calling toString on a null item would throw inside
				// onNext.
				logger.info("next: {}", pResult == null ? "null" : pResult.toString());
			}

			@Override
			public void onStart() {
				logger.info("starting");
			}
		};
	}

	public static <T> Observer<T> silent() {
		// Each call wraps the shared EMPTY in a new Subscriber, so every subscription keeps its
		// own unsubscribe state.
		return Subscribers.from(EMPTY);
	}
}
