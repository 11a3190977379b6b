// Stand-in for the client's error wrappers (they wrap a RuntimeException with the obfuscated method tag) (game client, not rebuilt).
// Plain types for the unnamed fragment: fields, and methods that return a default value or do nothing.
package unnamed;

class ErrorReporter {
    static RuntimeException wrap(RuntimeException a, String b) { return null; }
}

class Errors {
    static RuntimeException wrap(RuntimeException a, String b) { return null; }
}

class ErrorTrace {
    static RuntimeException wrap(RuntimeException a, String b) { return null; }
}

class ErrorWrapper {
    static RuntimeException wrap(RuntimeException a, String b) { return null; }
}
