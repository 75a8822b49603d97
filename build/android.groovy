// Runs in generate-sources (gmavenplus): puts each AAR's classes.jar on the class paths,
// compiles the app's resources with Debian's aapt into R classes and an .ap_ file,
// and tells Robolectric where they are.
import org.apache.maven.artifact.handler.ArtifactHandler
import org.apache.maven.model.Resource
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def jarHandler = session.container.lookup(ArtifactHandler, 'jar')
def resDirs = [new File(project.basedir, 'src/main/res')]
def packages = ['me.draridor.chopsticks']

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}")
    if (!dir.exists()) {
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.bytes = zip.getInputStream(e).bytes
        }
        zip.close()
    }
    def classes = new File(dir, 'classes.jar')
    a.file = classes
    a.artifactHandler = jarHandler
    if (a.scope == 'compile') {
        def res = new File(dir, 'res')
        if (res.list()) resDirs << res
        def rTxt = new File(dir, 'R.txt')
        if (rTxt.length() > 0) {
            packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        }
    }
}

def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
           '-I', '/usr/share/android-framework-res/framework-res.apk']
resDirs.each { cmd += ['-S', it.path] }
cmd += ['--extra-packages', packages.unique().join(':'), '-J', rDir.path, '-F', apk.path]
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def output = proc.inputStream.text
if (proc.waitFor() != 0) {
    throw new IllegalStateException("aapt failed:\n" + output)
}
project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs').path)

def config = new File(target, 'test-config/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = manifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = 'com.pelrotia.tpms'
config.withWriter { props.store(it, null) }
project.addTestResource(new Resource(directory: new File(target, 'test-config').path))
