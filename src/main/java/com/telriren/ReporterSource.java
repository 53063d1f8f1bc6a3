package com.telriren;

// Receives the phases of a collection run (ErrorReporter).
public interface ReporterSource {
}
